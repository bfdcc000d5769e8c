/*
 * Keeps one splash overlay in companion state that every caller shares. init stores the Activity
 * and layout IDs, then shows the splash; until then, show, setProgress and hide return without
 * doing anything. show inflates the layout into the content root, setProgress raises the bar, and
 * hide fades the splash out. hide clears the data and sets isHidden only once the fade ends.
 */
package expo.modules.organicsplashscreen

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import kotlin.math.max

class OrganicSplashScreenViewController {
  companion object {
    private var viewModel = OrganicSplashScreenViewModel()
    private var isHidden: Boolean = false
    private var layoutId: Int = 0
    private var progressViewId: Int = 0

    fun init(activity: Activity, layoutId: Int, progressViewId: Int) {
      viewModel.organicSplashScreenActivity = OrganicSplashScreenActivity(
        activity = activity
      )
      Companion.layoutId = layoutId
      Companion.progressViewId = progressViewId
      show()
    }

    /**
     * Touches views directly rather than through runOnUiThread, so it must be called on the UI
     * thread.
     */
    fun show() {
      val organicSplashScreenActivity = viewModel.organicSplashScreenActivity ?: return
      val activity = organicSplashScreenActivity.activity
      val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
      val splash = LayoutInflater.from(activity)
        .inflate(layoutId, content, false) ?: return
      val progressBar = splash.findViewById<ProgressBar>(progressViewId)
        ?: return

      isHidden = false
      // A splash still shown, or fading, from an earlier show is replaced by this one.
      viewModel.organicSplashScreenData?.let {
        // Cancelling skips the end action of a pending hide, so that action cannot set isHidden or
        // clear the data stored below.
        it.splash.animate().cancel()
        it.content.removeView(it.splash)
      }
      content.addView(splash)

      viewModel.organicSplashScreenData = OrganicSplashScreenData(
        content = content,
        splash = splash,
        progressBar = progressBar
      )
    }

    fun setProgress(progress: Float) {
      val organicSplashScreenActivity = viewModel.organicSplashScreenActivity ?: return
      val activity = organicSplashScreenActivity.activity

      activity.runOnUiThread {
        val organicSplashScreenData = viewModel.organicSplashScreenData ?: return@runOnUiThread
        // Scales the fraction by 100 and truncates: 0.425 gives 42, and a later 0.3 leaves the bar
        // at 42.
        val progressBar = organicSplashScreenData.progressBar

        // Progress never moves backwards
        progressBar.progress = max(
          (progress * 100).toInt(),
          progressBar.progress
        )
      }
    }

    fun hide() {
      val organicSplashScreenActivity = viewModel.organicSplashScreenActivity ?: return
      val activity = organicSplashScreenActivity.activity

      activity.runOnUiThread {
        val organicSplashScreenData = viewModel.organicSplashScreenData ?: return@runOnUiThread
        val splash = organicSplashScreenData.splash

        // Waits 500 ms, then fades over 500 ms, so isHidden still reads false for about a second
        // after hide.
        splash
          .animate()
          .alpha(0f)
          .setStartDelay(500)
          .setDuration(500)
          .withEndAction {
            organicSplashScreenData.content.removeView(organicSplashScreenData.splash)

            isHidden = true
            viewModel.organicSplashScreenData = null
          }
          .start()
      }
    }

    fun getIsHidden(): Boolean {
      return isHidden
    }
  }
}
