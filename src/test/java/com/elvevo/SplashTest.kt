/*
 * Drives the OrganicSplashScreen module's setProgress, hide and show calls against the splash view
 * that sits over the React root in the activity's content. The main looper and the choreographer
 * are moved by hand, so each call is queued until the clock advances, and the fade after hide is
 * timed in 16 ms frames. The content's child count shows whether the splash is attached: two with
 * it, one without.
 */
package com.elvevo

import android.os.Looper
import android.view.ViewGroup
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashTest {
  private val app = RunningApp()
  private val splash = app.expoModule("OrganicSplashScreen")
  private val content = app.activity.findViewById<ViewGroup>(android.R.id.content)

  /**
   * Asserts the call has not finished synchronously, advances one frame so the queued main-thread
   * work runs, then waits at most 5 s for the promise.
   */
  private fun callOnMain(name: String, vararg args: Any?) {
    val promise = splash.callAsync(name, *args)
    assertFalse("runs on the main looper", promise.isDone)
    advance(16)
    promise.get(5, TimeUnit.SECONDS)
  }

  /** Moves the clock frame by frame, as a display does. */
  private fun advance(millis: Int) = repeat(millis / 16) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

  private fun progressBar() = content.findViewById<ProgressBar>(R.id.progressBar)

  @Test
  fun progressHideAndShowFromJavaScript() {
    // Animation frames follow the clock, so the fade's timing shows.
    ShadowChoreographer.setPaused(true)
    // 0.426 gives 42, so the fraction is scaled to 100 and truncated, not rounded.
    callOnMain("setProgress", 0.426)
    assertEquals(42, progressBar().progress)
    callOnMain("setProgress", 0.2)
    assertEquals("never backwards", 42, progressBar().progress)
    callOnMain("setProgress", 1.0)
    assertEquals(100, progressBar().progress)

    callOnMain("hide")
    // At 960 ms the splash is still attached and by 1060 ms it is gone, so its removal falls
    // between the two.
    advance(960)
    assertEquals(false, splash.call("getIsHidden"))
    assertEquals(2, content.childCount)
    advance(100)
    assertEquals(true, splash.call("getIsHidden"))
    assertEquals(1, content.childCount)

    val oldBar = progressBar()
    callOnMain("setProgress", 0.5)
    callOnMain("hide")
    advance(1300)
    assertEquals(1, content.childCount)

    callOnMain("show")
    assertEquals(false, splash.call("getIsHidden"))
    // show builds a new splash, so the bar found earlier is no longer on screen and progress
    // starts again at 0.
    assertNotSame(oldBar, progressBar())
    assertEquals(0, progressBar().progress)
    callOnMain("setProgress", 0.3)
    assertEquals(30, progressBar().progress)
    callOnMain("hide")
    advance(1300)
    assertTrue(splash.call("getIsHidden") as Boolean)
  }

  @Test
  fun showingAgainBeforeTheSplashIsGoneLeavesOneSplashForHide() {
    ShadowChoreographer.setPaused(true)
    callOnMain("show")
    assertEquals(2, content.childCount)
    callOnMain("hide")
    advance(1300)
    assertEquals(1, content.childCount)

    callOnMain("show")
    callOnMain("hide")
    advance(600)
    // A show during the fade must leave one splash, not two, which the later hide still removes.
    callOnMain("show")
    advance(1300)
    assertEquals("shown during the fade", 2, content.childCount)
    assertEquals(false, splash.call("getIsHidden"))
    callOnMain("hide")
    advance(1300)
    assertEquals(1, content.childCount)
  }

  @Test
  fun aRecreatedActivityGetsItsOwnSplash() {
    val recreated = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    callOnMain("setProgress", 0.5)
    assertEquals(50, recreated.findViewById<ProgressBar>(R.id.progressBar).progress)
    assertNull("the earlier splash is gone", progressBar())
  }
}
