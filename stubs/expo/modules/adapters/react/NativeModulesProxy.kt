// Stand-in for Expo's NativeModulesProxy: the native module through which the React context holds
// the Expo modules' AppContext. It creates the modules (OnCreate) and tears them down (OnDestroy).
package expo.modules.adapters.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module

class NativeModulesProxy(reactContext: ReactApplicationContext, modules: List<Class<out Module>>) : NativeModule {
  val appContext = AppContext(reactContext, modules).apply { onCreate() }

  override fun getName(): String = "NativeUnimoduleProxy"

  override fun invalidate() {
    appContext.onDestroy()
  }
}
