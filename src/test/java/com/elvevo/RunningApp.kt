/*
 * Boots MainApplication and MainActivity under Robolectric and hands tests the controller, the
 * activity, the application, its React context, and a lookup of Expo modules through the
 * NativeUnimoduleProxy native module.
 */
package com.elvevo

import com.facebook.react.bridge.ReactContext
import expo.modules.adapters.react.NativeModulesProxy
import expo.modules.kotlin.modules.ModuleHolder
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The app as Android starts it, and the JavaScript side's way into it. */
class RunningApp {
  val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
  val activity: MainActivity = controller.get()
  val application = activity.application as MainApplication
  /**
   * The !! requires setup() to leave a React context already created; a test fails here otherwise.
   */
  val reactContext: ReactContext = application.reactNativeHost.reactInstanceManager.currentReactContext!!

  fun expoModule(name: String): ModuleHolder =
    (reactContext.getNativeModule("NativeUnimoduleProxy") as NativeModulesProxy).appContext.registry.getValue(name)
}
