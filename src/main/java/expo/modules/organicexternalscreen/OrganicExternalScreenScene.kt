/*
 * A JS-owned shared object bound to one display id that shows or hides a Presentation running a
 * named React app on that display. Showing builds the presentation on the React UI queue thread.
 * The presentation reports back through PresentationLifecycleListener: onCreate marks the scene as
 * presenting and emits the presented event, and onDisplayRemoved clears the flag. bgColor is kept
 * so that later shows use it and a live presentation gets changes. Releasing the object from JS
 * hides any presentation.
 */
package expo.modules.organicexternalscreen

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.sharedobjects.SharedObject

/**
 * Emitted with no payload once the React root view is mounted.
 */
const val ORGANIC_EXTERNAL_SCREEN_SCENE_ON_PRESENTED = "OrganicExternalScreenScene_onPresented"

class OrganicExternalScreenScene(
  appContext: AppContext,
  private val contextObtainer: ReactContextObtainer,
  val displayId: Int) : SharedObject(appContext), PresentationLifecycleListener {
  private var currentPresentation: OrganicExternalScreenScenePresentation? = null

  private var hasListeners = false

  /**
   * Changed by presentation callbacks and by hide, not by show, so it stays false until the
   * presentation's onCreate finishes.
   */
  var isPresenting: Boolean = false

  var bgColor: Int? = null
    set(value) {
      // Only a changed value is sent to a live presentation.
      if (value != field) {
        currentPresentation?.updateRootViewBackgroundColorIfPossible(value)
      }
      field = value
    }

  companion object {
    private const val TAG = "OrganicExternalScreenScene"
  }

  fun showIfPossible(moduleName: String) {
    // Returns quietly when there is no manager or the id has no display.
    val display = OrganicExternalScreenDisplayManager.getDisplay(displayId) ?: return
    // Read on the calling thread, so a missing activity throws here before anything is queued.
    val activityContext = contextObtainer.currentActivityContext
    val runtimeContext = contextObtainer.currentRuntimeContext

    // With no React context, nothing is queued and nothing is shown.
    runtimeContext.reactContextHolder.get()?.let {
      it.runOnUiQueueThread {
        val presentation = OrganicExternalScreenScenePresentation(activityContext, display, contextObtainer, this@OrganicExternalScreenScene, moduleName, bgColor)
        presentation.show()
        // Set after show, which runs the presentation's onCreate and mounts the app.
        currentPresentation = presentation
      }
    }
  }

  fun hideIfPossible() {
    val runtimeContext = contextObtainer.currentRuntimeContext

    // Read on the UI queue thread, after any show queued before it has set the presentation.
    runtimeContext.reactContextHolder.get()?.let {
      it.runOnUiQueueThread {
        currentPresentation?.let { presentation ->
          presentation.dismiss()
          isPresenting = false
        }
        // Cleared even when nothing was showing.
        currentPresentation = null
      }
    }
  }

  override fun onCreate() {
    isPresenting = true
    emit(ORGANIC_EXTERNAL_SCREEN_SCENE_ON_PRESENTED)
  }

  override fun onDisplayRemoved() {
    // currentPresentation is kept, so a later hide still dismisses it.
    isPresenting = false
  }

  override fun sharedObjectDidRelease() {
    super.sharedObjectDidRelease()

    // Releasing the object from JS therefore takes its app off the display.
    hideIfPossible()
  }

  override fun onStartListeningToEvent(eventName: String) {
    super.onStartListeningToEvent(eventName)

    hasListeners = true
  }

  override fun onStopListeningToEvent(eventName: String) {
    super.onStopListeningToEvent(eventName)

    hasListeners = false
  }
}
