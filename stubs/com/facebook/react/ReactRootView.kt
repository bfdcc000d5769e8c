// Stand-in for React Native's ReactRootView: the view in which JavaScript renders the component
// named by startReactApplication. It keeps the instance manager, the component and its props.
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

open class ReactRootView(context: Context?) : FrameLayout(context) {
  var reactInstanceManager: ReactInstanceManager? = null
    private set
  var jsModuleName: String? = null
    private set
  var appProperties: Bundle? = null
    private set

  fun startReactApplication(reactInstanceManager: ReactInstanceManager, moduleName: String, initialProperties: Bundle?) {
    this.reactInstanceManager = reactInstanceManager
    jsModuleName = moduleName
    appProperties = initialProperties
    reactInstanceManager.createReactContextInBackground()
    runApplication()
  }

  /** Asks JavaScript to render the component in this view. */
  fun runApplication() {
    reactInstanceManager?.attachRootView(this)
  }

  fun unmountReactApplication() {
    reactInstanceManager?.detachRootView(this)
    reactInstanceManager = null
  }
}
