// Stand-in for Expo's ActivityProvider: gives the activity in front.
package expo.modules.core.interfaces

import android.app.Activity

interface ActivityProvider {
  val currentActivity: Activity?
}
