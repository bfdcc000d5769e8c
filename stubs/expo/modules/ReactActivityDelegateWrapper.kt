// Stand-in for Expo's ReactActivityDelegateWrapper: hands the activity's lifecycle to the wrapped
// delegate and to the ReactActivityLifecycleListeners of the app's Expo packages.
package expo.modules

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

/**
 * Forwards only create, resume, pause and destroy, unlike Expo's wrapper, which also forwards back
 * presses and activity results.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  isNewArchitectureEnabled: Boolean,
  val delegate: ReactActivityDelegate,
) : ReactActivityDelegate(activity, null) {
  private val reactActivityLifecycleListeners by lazy {
    ExpoModulesPackage.packageList.flatMap { it.createReactActivityLifecycleListeners(activity!!) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    delegate.onCreate(savedInstanceState)
    reactActivityLifecycleListeners.forEach { it.onCreate(activity, savedInstanceState) }
  }

  override fun onResume() {
    delegate.onResume()
    reactActivityLifecycleListeners.forEach { it.onResume(activity) }
  }

  override fun onPause() {
    reactActivityLifecycleListeners.forEach { it.onPause(activity) }
    delegate.onPause()
  }

  override fun onDestroy() {
    reactActivityLifecycleListeners.forEach { it.onDestroy(activity) }
    delegate.onDestroy()
  }
}
