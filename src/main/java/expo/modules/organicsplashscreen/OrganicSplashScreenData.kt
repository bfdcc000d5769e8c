/*
 * Holds the views from one show call: the content root, the splash and its progress bar.
 */
package expo.modules.organicsplashscreen

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

data class OrganicSplashScreenData (
    val content: ViewGroup,
    val splash: View,
    val progressBar: ProgressBar
)
