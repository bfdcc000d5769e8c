// Stand-in for React Native's ReactNativeHost: holds the app's packages and the one
// ReactInstanceManager made from them. The JavaScript bundle itself is not loaded on the JVM.
package com.facebook.react

import android.app.Application

abstract class ReactNativeHost protected constructor(val application: Application) {
  val reactInstanceManager: ReactInstanceManager by lazy { ReactInstanceManager(application, getPackages()) }

  abstract fun getPackages(): List<ReactPackage>

  open fun getJSMainModuleName(): String = "index.android"

  abstract fun getUseDeveloperSupport(): Boolean

  /** Tears the React instance down, as the real host does. */
  fun clear() {
    reactInstanceManager.destroy()
  }
}
