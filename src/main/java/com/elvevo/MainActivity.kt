/*
 * Hosts the ElveVo React component. onCreate forces light mode and installs the splash screen
 * before the superclass builds the React view. It then attaches the Organic splash controller and
 * the Health Connect permission delegate to this activity. Its delegate is an Expo wrapper around
 * the app's own delegate.
 */
package com.elvevo

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import dev.matinzd.healthconnect.permissions.HealthConnectPermissionDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.organicsplashscreen.OrganicSplashScreenViewController

class MainActivity : ReactActivity() {

  override fun getMainComponentName(): String = "ElveVo"

  override fun onCreate(savedInstanceState: Bundle?) {
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    installSplashScreen()
    // Passing null means any saved instance state is not handed to the superclass, so nothing is
    // restored on recreation.
    super.onCreate(null)
    OrganicSplashScreenViewController.init(this, R.layout.splash_layout, R.id.progressBar)
    HealthConnectPermissionDelegate.setPermissionDelegate(this)
  }

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
          this,
          false,
          ElveVoReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
        )
  }
}
