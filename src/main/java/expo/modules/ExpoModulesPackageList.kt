/*
 * Gives Expo's module setup the app's native pieces as two lists: one Package instance, and five
 * Module classes passed as classes rather than instances.
 */
package expo.modules

import expo.modules.core.interfaces.Package
import expo.modules.kotlin.modules.Module
import expo.modules.organic.hls.cache.OrganicHLSCacheModule
import expo.modules.organic.orientation.OrganicOrientationModule
import expo.modules.organicexternalscreen.OrganicExternalScreenModule
import expo.modules.organicexternalscreen.OrganicExternalScreenPackage
import expo.modules.organicsplashscreen.OrganicSplashScreenModule
import expo.modules.organicwheelpicker.OrganicWheelPickerModule

/**
 * The app's Expo packages and modules.
 */
object ExpoModulesPackageList {
  /**
   * JvmStatic lets Java callers reach this as a static method of ExpoModulesPackageList rather
   * than through INSTANCE.
   */
  @JvmStatic
  fun getPackageList(): List<Package> = listOf(OrganicExternalScreenPackage())

  /**
   * Each call builds a fresh list, and StartTest looks up each of these five by its module name.
   */
  @JvmStatic
  fun getModulesList(): List<Class<out Module>> = listOf(
    OrganicExternalScreenModule::class.java,
    OrganicSplashScreenModule::class.java,
    OrganicOrientationModule::class.java,
    OrganicHLSCacheModule::class.java,
    OrganicWheelPickerModule::class.java,
  )
}
