package com.elvevo

import android.view.ViewGroup
import android.widget.ProgressBar
import com.facebook.react.ReactRootView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a device does (Robolectric plays Android: it creates MainApplication from the
 * manifest, then launches MainActivity) and prints what the screen holds. Run by the README's
 * start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val content = activity.findViewById<ViewGroup>(android.R.id.content)
    println("${activity.application.javaClass.simpleName} started ${activity.javaClass.simpleName}; its content holds:")
    for (i in 0 until content.childCount) {
      val view = content.getChildAt(i)
      val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
      when {
        view is ReactRootView -> println("  ReactRootView for the component \"${view.jsModuleName}\"")
        progressBar != null -> println("  the splash (splash_layout) over it, progress ${progressBar.progress} of ${progressBar.max}")
        else -> println("  ${view.javaClass.simpleName}")
      }
    }
  }
}
