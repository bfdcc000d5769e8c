package com.facebook.react

import expo.modules.ExpoModulesPackage

/**
 * The app's autolinked packages: Expo's package, which brings the Expo modules.
 */
class PackageList(private val reactNativeHost: ReactNativeHost) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(ExpoModulesPackage())
}
