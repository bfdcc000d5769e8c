// Stand-in for Expo's ExpoModulesPackage: the React package that brings the app's Expo modules
// (ExpoModulesPackageList) into the React context.
package expo.modules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.adapters.react.NativeModulesProxy
import expo.modules.core.interfaces.Package

class ExpoModulesPackage : ReactPackage {
  companion object {
    val packageList: List<Package> by lazy { ExpoModulesPackageList.getPackageList() }
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(NativeModulesProxy(reactContext, ExpoModulesPackageList.getModulesList()))
}
