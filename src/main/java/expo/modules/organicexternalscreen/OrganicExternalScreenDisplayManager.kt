/*
 * Holds one DisplayManager, one display listener and one scenes-pool listener as process-wide
 * state, so the activity lifecycle (which supplies the manager) and the module (which supplies the
 * listeners) can be wired in either order. A display listener stored before any manager exists is
 * attached later by registerDisplayManager, and switching managers moves it to the new one. pause
 * detaches the listener but keeps it; resume reattaches it and pushes the current presentation
 * display ids so the pool can catch up. Display queries give null or an empty array until a
 * manager is set.
 */
package expo.modules.organicexternalscreen

import android.hardware.display.DisplayManager
import android.hardware.display.DisplayManager.DisplayListener
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display

object OrganicExternalScreenDisplayManager {
  private const val TAG = "OrganicExternalScreenModule"
  private var displayManager: DisplayManager? = null
  private var displayListener: DisplayListener? = null
  private var displayScenesPoolUpdatedListener: OrganicExternalScreenScenesPoolUpdatedListener? = null

  fun registerScenesPoolUpdatedListener(listener: OrganicExternalScreenScenesPoolUpdatedListener) {
    displayScenesPoolUpdatedListener = listener
  }

  fun unregisterScenesPoolUpdatedListener() {
    displayScenesPoolUpdatedListener = null
  }

  fun registerDisplayListener(listener: DisplayListener) {
    Log.d(TAG, "registerDisplayListener")
    this.displayListener = listener

    // Callbacks arrive on the main looper; with no manager yet only the reference is kept, and
    // registerDisplayManager attaches it later.
    displayManager?.registerDisplayListener(listener, Handler(Looper.getMainLooper()))
  }

  fun unregisterDisplayListener() {
    Log.d(TAG, "unregisterDisplayListener")
    displayManager?.unregisterDisplayListener(displayListener)
    this.displayListener = null
  }

  fun registerDisplayManager(manager: DisplayManager) {
    Log.d(TAG, "registerDisplayManager")

    // The listener is taken off the old manager first, so a replaced manager stops calling it.
    displayManager?.let { currentManager ->
      displayListener?.let {
        currentManager.unregisterDisplayListener(it)
      }
    }

    displayManager = manager

    displayListener?.let {
      registerDisplayListener(it)
    }
  }

  fun pause() {
    Log.d(TAG, "pause")

    // displayListener is kept, so resume can attach the same listener again.
    displayManager?.let { currentManager ->
      displayListener?.let {
        currentManager.unregisterDisplayListener(it)
      }
    }
  }

  fun resume() {
    Log.d(TAG, "resume")

    displayManager?.let { currentManager ->
      displayListener?.let {
        registerDisplayListener(it)
      }

      // Sends the presentation-category ids so the receiver can apply adds and removals that
      // happened while paused; nothing is sent when no manager is set.
      displayScenesPoolUpdatedListener?.onScenesPoolNeedBeUpdated(
        currentManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).map { it.displayId }
      )
    }
  }

  fun getDisplay(displayId: Int): Display? {
    return displayManager?.getDisplay(displayId)
  }

  fun getDisplays(): Array<Display> {
    // Empty until registerDisplayManager has run.
    return displayManager?.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION) ?: emptyArray()
  }
}
