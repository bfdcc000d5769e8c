// Stand-in for Expo's RuntimeContext: the JavaScript runtime's link to the React context.
package expo.modules.kotlin

import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.WeakReference

class RuntimeContext(val appContext: AppContext, val reactContextHolder: WeakReference<ReactApplicationContext>)
