/*
 * Holds the stored Activity and the current splash views for the controller's single shared
 * instance.
 */
package expo.modules.organicsplashscreen

import androidx.lifecycle.ViewModel

class OrganicSplashScreenViewModel : ViewModel() {
  var organicSplashScreenActivity: OrganicSplashScreenActivity? = null
  var organicSplashScreenData: OrganicSplashScreenData? = null
}
