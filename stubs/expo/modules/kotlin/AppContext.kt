// Stand-in for Expo's AppContext: the Expo modules' view of the React context. It creates the
// modules, runs their lifecycle, keeps the queue of their async functions and carries the events
// of their views to JavaScript.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.core.interfaces.ActivityProvider
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleHolder
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppContext(reactContext: ReactApplicationContext, modules: List<Class<out Module>>) {
  private val reactContextHolder = WeakReference(reactContext)
  val runtimeContext = RuntimeContext(this, reactContextHolder)

  val reactContext: Context?
    get() = reactContextHolder.get()

  val activityProvider: ActivityProvider? = object : ActivityProvider {
    override val currentActivity: Activity?
      get() = reactContextHolder.get()?.currentActivity
  }

  val modulesQueue: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "expo.modules.AsyncFunctionQueue").apply { isDaemon = true }
  }

  /** The modules by the name they give in their definition, as JavaScript finds them. */
  val registry: Map<String, ModuleHolder> =
    modules.map { ModuleHolder(this, it.getDeclaredConstructor().newInstance()) }.associateBy { it.name }

  private val viewEventListeners = WeakHashMap<View, (String, Any?) -> Unit>()

  fun onCreate() {
    registry.values.forEach { it.definition.onCreate?.invoke() }
  }

  fun onDestroy() {
    registry.values.forEach { it.definition.onDestroy?.invoke() }
    modulesQueue.shutdown()
  }

  fun listenToViewEvents(view: View, listener: (String, Any?) -> Unit) {
    viewEventListeners[view] = listener
  }

  fun dispatchViewEvent(view: View, eventName: String, payload: Any?) {
    viewEventListeners[view]?.invoke(eventName, payload)
  }
}
