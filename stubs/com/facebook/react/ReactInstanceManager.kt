// Stand-in for React Native's ReactInstanceManager: creates the React context with the native
// modules of every package, follows the host activity's lifecycle and keeps the attached root
// views. The JavaScript runtime (Hermes) is not here: the context is created synchronously.
package com.facebook.react

import android.app.Activity
import android.app.Application
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext

class ReactInstanceManager(private val application: Application, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactContext? = null
    private set
  private var currentActivity: Activity? = null
  val attachedRootViews: MutableSet<ReactRootView> = linkedSetOf()

  fun createReactContextInBackground() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(application)
    reactContext.initializeWithModules(packages.flatMap { it.createNativeModules(reactContext) })
    reactContext.currentActivity = currentActivity
    currentReactContext = reactContext
  }

  fun attachRootView(rootView: ReactRootView) {
    attachedRootViews.add(rootView)
  }

  fun detachRootView(rootView: ReactRootView) {
    attachedRootViews.remove(rootView)
  }

  fun onHostResume(activity: Activity?) {
    currentActivity = activity
    currentReactContext?.currentActivity = activity
  }

  fun onHostPause(activity: Activity?) {}

  fun onHostDestroy(activity: Activity?) {
    if (activity === currentActivity) onHostResume(null)
  }

  fun destroy() {
    attachedRootViews.clear()
    currentReactContext?.invalidateModules()
    currentReactContext = null
  }
}
