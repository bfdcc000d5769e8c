/*
 * Tests the OrganicExternalScreen module with displays added and removed through
 * ShadowDisplayManager. The module keeps scenesPool, the set of connected display ids, and emits
 * one pool-changed event per change; a scene built for a display id mounts a ReactRootView for a
 * named component on that display and unmounts it on hide, release or the display's removal. No
 * pool events are sent while the activity is paused, and on resume it sends one per change it
 * missed.
 */
package expo.modules.organicexternalscreen

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Display
import com.elvevo.RunningApp
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class OrganicExternalScreenTest {
  private val app = RunningApp()
  private val screen = app.expoModule("OrganicExternalScreen")
  private var poolEvents = 0
  private val presented = mutableListOf<List<Any?>>()
  private val instanceManager = app.application.reactNativeHost.reactInstanceManager

  init {
    // Registered in init so the counter sees the events from every test's first connect.
    screen.addListener("OrganicExternalScreen_scenesPoolChanged") { poolEvents++ }
  }

  /**
   * The qualifier string sets the new display's size and density.
   */
  private fun connect() = ShadowDisplayManager.addDisplay("w960dp-h540dp-xhdpi", Display.TYPE_EXTERNAL)

  private fun pool() = (screen.getProperty("scenesPool") as Set<*>).toList()

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  private fun sceneOn(displayId: Int) = screen.construct("OrganicExternalScreenScene", displayId.toDouble()).also { scene ->
    scene.addListener("OrganicExternalScreenScene_onPresented") { presented += it }
  }

  private fun externalRoot(): ReactRootView? = instanceManager.attachedRootViews.singleOrNull { it.jsModuleName == "ExternalApp" }

  @Test
  fun aSceneShowsReactContentOnAConnectedDisplay() {
    val displayId = connect()
    assertEquals(listOf(displayId), pool())
    assertEquals(listOf(displayId), screen.call("getCurrentDisplays"))
    assertEquals(1, poolEvents)
    assertEquals(false, screen.getProperty("isConnected"))

    val scene = sceneOn(displayId)
    screen.setProperty(scene, "bgColor", Color.BLUE.toDouble())
    screen.call(scene, "showIfPossible", "ExternalApp")
    // Showing is posted to the main looper, so nothing is mounted until the looper is idled.
    idle()
    val root = externalRoot()!!
    assertEquals(320f, root.appProperties!!.getFloat("width"))
    assertEquals(470f, root.appProperties!!.getFloat("height"))
    assertEquals(Color.BLUE, (root.background as ColorDrawable).color)
    assertEquals(true, screen.getProperty(scene, "isPresenting"))
    assertEquals(1, presented.size)

    screen.call(scene, "hideIfPossible")
    idle()
    assertEquals(false, screen.getProperty(scene, "isPresenting"))
    // Unmounting detaches the root from the instance manager, so its manager is null and it is no
    // longer among the attached roots.
    assertNull(root.reactInstanceManager)
    assertNull(externalRoot())

    ShadowDisplayManager.removeDisplay(displayId)
    assertEquals(emptyList<Int>(), pool())
    assertEquals(2, poolEvents)
  }

  @Test
  fun onResumeThePoolCatchesUpWithOneEventPerChange() {
    val kept = connect()
    val removed = connect()
    app.controller.pause()
    val added = connect()
    ShadowDisplayManager.removeDisplay(removed)
    // Only the two connects before the pause are counted; the add and the removal while paused
    // send nothing yet.
    assertEquals(2, poolEvents)

    app.controller.resume()
    assertEquals(setOf(kept, added), pool().toSet())
    // Resume sends one event for the added display and one for the removed one, and a second pause
    // and resume with no change sends none.
    assertEquals(4, poolEvents)

    app.controller.pause().resume()
    assertEquals(4, poolEvents)
  }

  @Test
  fun aShownSceneTakesColourAtOnceAndReleaseHidesIt() {
    val scene = sceneOn(connect())
    screen.call(scene, "showIfPossible", "ExternalApp")
    idle()
    val root = externalRoot()!!
    screen.setProperty(scene, "bgColor", Color.RED.toDouble())
    assertEquals(Color.RED, (root.background as ColorDrawable).color)
    screen.setProperty(scene, "bgColor", null)
    // A null colour leaves the current background as it was.
    assertEquals(Color.RED, (root.background as ColorDrawable).color)

    scene.release()
    idle()
    assertEquals(false, screen.getProperty(scene, "isPresenting"))
    assertNull(externalRoot())
  }

  @Test
  fun aDisplayGoingAwayUnmountsItsSceneAndAnUnknownDisplayShowsNothing() {
    val displayId = connect()
    val scene = sceneOn(displayId)
    screen.call(scene, "showIfPossible", "ExternalApp")
    idle()
    val root = externalRoot()!!
    ShadowDisplayManager.removeDisplay(displayId)
    assertEquals(false, screen.getProperty(scene, "isPresenting"))
    assertNull(root.reactInstanceManager)

    val nowhere = sceneOn(displayId)
    screen.call(nowhere, "showIfPossible", "ExternalApp")
    idle()
    assertEquals(false, screen.getProperty(nowhere, "isPresenting"))
    // A scene for a display that is gone stays hidden and never fires onPresented, so the count
    // stays at the first scene's one.
    assertTrue(presented.size == 1)
  }
}
