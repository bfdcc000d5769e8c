/*
 * One launch check that walks start-up from MainApplication to MainActivity: start-up metrics and
 * the native library mapping are set, library modules got the application or the activity, the
 * activity delegate is the app's own one inside Expo's wrapper, the content holds the React root
 * with the splash above it, and every native module is registered.
 */
package com.elvevo

import android.view.Display
import android.view.ViewGroup
import android.widget.ProgressBar
import com.facebook.react.ReactRootView
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.intercom.reactnative.IntercomModule
import dev.matinzd.healthconnect.permissions.HealthConnectPermissionDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.organicexternalscreen.OrganicExternalScreenDisplayManager
import io.sentry.android.core.performance.AppStartMetrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun launchShowsTheReactRootUnderTheSplashWithEveryModule() {
    val app = RunningApp()
    val content = app.activity.findViewById<ViewGroup>(android.R.id.content)

    assertTrue(AppStartMetrics.getInstance().applicationOnCreateTimeSpan.hasStopped())
    assertSame(OpenSourceMergedSoMapping, SoLoader.externalSoMapping)
    assertSame(app.application, IntercomModule.application)
    val delegate = app.activity.reactActivityDelegate as ReactActivityDelegateWrapper
    assertTrue(delegate.delegate is ElveVoReactActivityDelegate)
    // Child 0 is the React root and child 1 the splash, so the splash is drawn on top; its bar
    // starts at 0.
    val root = content.getChildAt(0) as ReactRootView
    assertEquals("ElveVo", root.jsModuleName)
    assertSame(app.application.reactNativeHost.reactInstanceManager, root.reactInstanceManager)
    assertEquals(0, content.getChildAt(1).findViewById<ProgressBar>(R.id.progressBar).progress)
    assertSame(app.activity, HealthConnectPermissionDelegate.activity)

    assertTrue(app.reactContext.getNativeModule(BadgeUtil.NAME) is BadgeUtil)
    // These names must match those the Expo registry knows the modules by, one for each class in
    // ExpoModulesPackageList.
    for (name in listOf("OrganicExternalScreen", "OrganicSplashScreen", "OrganicOrientation", "OrganicHLSCache", "OrganicWheelPicker")) {
      assertEquals(name, app.expoModule(name).name)
    }
    assertSame(app.activity, app.reactContext.currentActivity)
    assertNotNull(OrganicExternalScreenDisplayManager.getDisplay(Display.DEFAULT_DISPLAY))
  }
}
