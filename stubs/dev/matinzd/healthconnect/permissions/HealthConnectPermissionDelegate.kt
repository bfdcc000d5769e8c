// Stand-in for react-native-health-connect's permission delegate. Health Connect is a service of
// the device, not here; the delegate only holds the activity that would ask for its permissions.
package dev.matinzd.healthconnect.permissions

import android.app.Activity

object HealthConnectPermissionDelegate {
  var activity: Activity? = null
    private set

  fun setPermissionDelegate(activity: Activity) {
    this.activity = activity
  }
}
