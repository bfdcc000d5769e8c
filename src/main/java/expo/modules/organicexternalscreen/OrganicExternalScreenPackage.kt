/*
 * Connects the shared display manager object to the host React activity lifecycle. On activity
 * create it hands over the activity's DisplayManager. On pause it detaches the display listener,
 * and on resume it reattaches it and starts a reconcile of the pool.
 */
package expo.modules.organicexternalscreen

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Bundle
import expo.modules.core.interfaces.Package
import expo.modules.core.interfaces.ReactActivityLifecycleListener

class OrganicExternalScreenPackage : Package {
  override fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> {
    return listOf(object : ReactActivityLifecycleListener {
      override fun onCreate(activity: Activity?, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        // A null activity, or a service that is not a DisplayManager, leaves the current manager
        // in place.
        activity
          ?.getSystemService(Context.DISPLAY_SERVICE)
          ?.let { it as? DisplayManager }
          ?.let { OrganicExternalScreenDisplayManager.registerDisplayManager(it) }
      }

      override fun onPause(activity: Activity?) {
        super.onPause(activity)

        OrganicExternalScreenDisplayManager.pause()
      }

      override fun onResume(activity: Activity?) {
        super.onResume(activity)

        OrganicExternalScreenDisplayManager.resume()
      }
    })
  }
}
