/*
 * Builds the app-wide React Native host: autolinked packages plus MyAppPackage, JS entry module
 * "index", Hermes on, and both the new architecture and developer support off, all wrapped by
 * Expo's host wrapper. onCreate brackets startup between Sentry start-time markers. Between them
 * it initialises native library loading, Expo lifecycle listeners and Intercom. Configuration
 * changes are forwarded to the Expo listeners after the superclass handles them.
 */
package com.elvevo

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.PackageList
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.intercom.reactnative.IntercomModule
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import io.sentry.android.core.performance.AppStartMetrics

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = ReactNativeHostWrapper(
        this,
        object : DefaultReactNativeHost(this) {
          override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              add(MyAppPackage())
            }

          override fun getJSMainModuleName(): String = "index"

          override fun getUseDeveloperSupport(): Boolean = false

          override val isNewArchEnabled: Boolean = false
          override val isHermesEnabled: Boolean = true
      }
  )

  /**
   * Computed on every access from the same reactNativeHost rather than stored in a field.
   */
  override val reactHost: ReactHost
    get() = ReactNativeHostWrapper.createReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    AppStartMetrics.onApplicationCreate(this)
    super.onCreate()
    // SoLoader has to be initialised before any React Native native library is loaded.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
    IntercomModule.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
    AppStartMetrics.onApplicationPostCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
