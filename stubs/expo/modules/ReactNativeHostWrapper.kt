// Stand-in for Expo's ReactNativeHostWrapper: a ReactNativeHost with the packages of the host it
// wraps.
package expo.modules

import android.app.Application
import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) : ReactNativeHost(application) {
  override fun getPackages(): List<ReactPackage> = host.getPackages()

  override fun getJSMainModuleName(): String = host.getJSMainModuleName()

  override fun getUseDeveloperSupport(): Boolean = host.getUseDeveloperSupport()

  companion object {
    /** The new architecture's host; with isNewArchEnabled = false nothing runs on it. */
    @JvmStatic
    fun createReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost = object : ReactHost {}
  }
}
