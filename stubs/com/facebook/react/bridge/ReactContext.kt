// Stand-in for React Native's ReactContext: holds the native modules, the current activity and the
// UI queue. The JavaScript side, played by a caller on the JVM, finds native modules by name,
// calls their @ReactMethod methods and hears the device events sent through RCTDeviceEventEmitter.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

open class ReactContext(base: Context) : ContextWrapper(base) {
  var currentActivity: Activity? = null
  private val nativeModules = LinkedHashMap<String, NativeModule>()
  private val deviceEventListeners = mutableListOf<(String, Any?) -> Unit>()

  fun initializeWithModules(modules: List<NativeModule>) {
    modules.forEach { nativeModules[it.getName()] = it }
  }

  fun getNativeModule(name: String): NativeModule? = nativeModules[name]

  fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
    jsInterface.cast(object : RCTDeviceEventEmitter {
      override fun emit(eventName: String, data: Any?) {
        deviceEventListeners.toList().forEach { it(eventName, data) }
      }
    })

  fun runOnUiQueueThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post(runnable)
  }

  fun invalidateModules() {
    nativeModules.values.forEach { it.invalidate() }
  }

  /** JavaScript side: hears the device events. */
  fun addDeviceEventListener(listener: (String, Any?) -> Unit) {
    deviceEventListeners.add(listener)
  }

  /** JavaScript side: calls a @ReactMethod of the native module with this name; numbers arrive as Double. */
  fun callReactMethod(moduleName: String, methodName: String, vararg args: Any?): Any? {
    val module = nativeModules.getValue(moduleName)
    val method = module.javaClass.methods.single { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
    val converted = method.parameterTypes.mapIndexed { i, type ->
      val arg = args.getOrNull(i)
      when (type.kotlin) {
        Int::class -> (arg as Number).toInt()
        Double::class -> (arg as Number).toDouble()
        else -> arg
      }
    }
    return method.invoke(module, *converted.toTypedArray())
  }
}
