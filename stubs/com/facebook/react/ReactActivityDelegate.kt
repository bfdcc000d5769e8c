// Stand-in for React Native's ReactActivityDelegate: makes a ReactRootView for the main
// component the activity's content, on the ReactInstanceManager of the application's host.
package com.facebook.react

import android.app.Activity
import android.os.Bundle

/**
 * Handles only create, resume, pause and destroy; React Native's delegate also handles back
 * presses, key events and activity results.
 */
open class ReactActivityDelegate(protected val activity: Activity?, val mainComponentName: String?) {
  var reactRootView: ReactRootView? = null
    private set

  protected open val reactNativeHost: ReactNativeHost
    get() = (activity!!.application as ReactApplication).reactNativeHost

  val reactInstanceManager: ReactInstanceManager
    get() = reactNativeHost.reactInstanceManager

  open fun onCreate(savedInstanceState: Bundle?) {
    mainComponentName?.let { loadApp(it) }
  }

  protected open fun loadApp(appKey: String) {
    val rootView = ReactRootView(activity)
    rootView.startReactApplication(reactInstanceManager, appKey, null)
    reactRootView = rootView
    activity!!.setContentView(rootView)
  }

  open fun onResume() {
    reactInstanceManager.onHostResume(activity)
  }

  open fun onPause() {
    reactInstanceManager.onHostPause(activity)
  }

  open fun onDestroy() {
    reactRootView?.unmountReactApplication()
    reactRootView = null
    reactInstanceManager.onHostDestroy(activity)
  }
}
