/*
 * A Presentation dialog for a secondary display that hosts a React root view running a named JS
 * app. onCreate measures the window in pixels (window metrics on Android R and later, display
 * metrics before that) and passes the size to the app as initial props in dp. It then fills the
 * window with the root view, applies the initial color and notifies the listener. dismiss and
 * display removal unmount the app, and removal also notifies the listener.
 */
package expo.modules.organicexternalscreen

import android.app.Presentation
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.facebook.react.ReactRootView
import com.facebook.react.uimanager.PixelUtil
import io.sentry.android.core.SentryLogcatAdapter

class OrganicExternalScreenScenePresentation(
  ctx: Context,
  displayRef: Display,
  private val contextObtainer: ReactContextObtainer,
  private val lifecycleListener: PresentationLifecycleListener,
  private val moduleName: String,
  private val initialColor: Int?): Presentation(ctx, displayRef) {

  private var rootView: ReactRootView? = null

  companion object {
    private const val TAG = "OrganicExternalScreenScenePresentation"
  }

  /**
   * Null is ignored; before onCreate rootView is null, so the initial color is applied there
   * instead.
   */
  fun updateRootViewBackgroundColorIfPossible(color: Int?) {
    color?.let {
      rootView?.setBackgroundColor(it)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without a window nothing is built and the listener is never told, so the scene stays not
    // presenting.
    val window = window ?: return
    val (width, height) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      getBounds(window)
    } else {
      getLegacyBounds()
    }

    Log.d(TAG, "width - #$width height - #$height")

    // The same holds when no ReactApplication is available.
    val application = contextObtainer.currentReactApplication ?: return
    val reactInstanceManager = application.reactNativeHost.reactInstanceManager

    try {
      val reactRootView = ReactRootView(contextObtainer.currentActivityContext).also {
        // Props are in dp: for example, 1920 px at density 2.0 becomes 960.0.
        it.startReactApplication(reactInstanceManager, moduleName, bundleOf(
          "width" to PixelUtil.toDIPFromPixel(width),
          "height" to PixelUtil.toDIPFromPixel(height),
        ))
        it.runApplication()
      }

      rootView = reactRootView

      setContentView(reactRootView, WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
      updateRootViewBackgroundColorIfPossible(initialColor)
      // Called last, so the scene counts as presenting only after the view is installed.
      lifecycleListener.onCreate()
    } catch (e: Exception) {
      SentryLogcatAdapter.e(TAG, "Failed to create presentation", e)

      // Unmounts an app that had already started, then rethrows so the failure reaches the show
      // call.
      rootView?.unmountReactApplication()
      rootView = null

      throw e
    }
  }

  override fun dismiss() {
    super.dismiss()

    // Runs after the dialog closes; rootView itself is not cleared.
    rootView?.unmountReactApplication()
  }

  override fun onDisplayChanged() {
    super.onDisplayChanged()
  }

  override fun onDisplayRemoved() {
    super.onDisplayRemoved()

    rootView?.unmountReactApplication()

    // The listener is told after the app is unmounted.
    lifecycleListener.onDisplayRemoved()
  }

  private fun getBounds(window: Window): Pair<Int, Int> {
    // currentWindowMetrics exists only from API 30, which is why the version is checked.
    val metrics = window.windowManager.currentWindowMetrics
    val width = metrics.bounds.width()
    val height = metrics.bounds.height()

    return Pair(width, height)
  }

  private fun getLegacyBounds(): Pair<Int, Int> {
    val metrics = DisplayMetrics()
    // display here is the Presentation's target display.
    display.getMetrics(metrics)
    val width = metrics.widthPixels
    val height = metrics.heightPixels

    return Pair(width, height)
  }
}
