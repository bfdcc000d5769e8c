// Stand-in for Expo's ApplicationLifecycleDispatcher: hands the application's lifecycle to the
// listeners of the app's Expo packages.
package expo.modules

import android.app.Application
import android.content.res.Configuration
import expo.modules.core.interfaces.ApplicationLifecycleListener

object ApplicationLifecycleDispatcher {
  private var listeners: List<ApplicationLifecycleListener>? = null

  private fun listeners(application: Application) = listeners
    ?: ExpoModulesPackage.packageList.flatMap { it.createApplicationLifecycleListeners(application) }.also { listeners = it }

  @JvmStatic
  fun onApplicationCreate(application: Application) {
    listeners(application).forEach { it.onCreate(application) }
  }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    listeners(application).forEach { it.onConfigurationChanged(newConfig) }
  }
}
