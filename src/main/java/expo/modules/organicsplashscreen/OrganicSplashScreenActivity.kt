/*
 * Holds the Activity that the splash controller inflates into and runs UI work on.
 */
package expo.modules.organicsplashscreen

import android.app.Activity

data class OrganicSplashScreenActivity (
    val activity: Activity
)
