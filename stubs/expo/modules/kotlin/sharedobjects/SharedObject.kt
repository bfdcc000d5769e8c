// Stand-in for Expo's SharedObject: a native object that JavaScript holds, listens to and
// releases.
package expo.modules.kotlin.sharedobjects

import expo.modules.kotlin.AppContext

open class SharedObject(val appContext: AppContext) {
  private val listeners = HashMap<String, MutableList<(List<Any?>) -> Unit>>()

  fun emit(eventName: String, vararg args: Any?) {
    listeners[eventName]?.toList()?.forEach { it(args.toList()) }
  }

  open fun sharedObjectDidRelease() {}

  open fun onStartListeningToEvent(eventName: String) {}

  open fun onStopListeningToEvent(eventName: String) {}

  /** JavaScript side: the first listener of an event starts it. */
  fun addListener(eventName: String, listener: (List<Any?>) -> Unit) {
    val eventListeners = listeners.getOrPut(eventName) { mutableListOf() }
    eventListeners.add(listener)
    if (eventListeners.size == 1) onStartListeningToEvent(eventName)
  }

  /** JavaScript side: removing the last listener of an event stops it. */
  fun removeListener(eventName: String, listener: (List<Any?>) -> Unit) {
    val eventListeners = listeners[eventName] ?: return
    if (eventListeners.remove(listener) && eventListeners.isEmpty()) onStopListeningToEvent(eventName)
  }

  /** JavaScript side: the object is garbage collected. */
  fun release() {
    sharedObjectDidRelease()
  }
}
