package com.elvevo

import android.widget.ProgressBar
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun launchShowsTheReactRootAndTheSplash() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
    val root = content.getChildAt(0) as ReactRootView
    assertEquals("ElveVo", root.jsModuleName)
    assertEquals(0, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
  }
}
