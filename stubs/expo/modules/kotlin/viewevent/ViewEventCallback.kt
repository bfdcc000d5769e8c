// Stand-in for Expo's view events: a ViewEventCallback property of an ExpoView sends the event
// named after the property to JavaScript.
package expo.modules.kotlin.viewevent

import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

fun interface ViewEventCallback<T> {
  operator fun invoke(arg: T)
}

class MapEventDispatcher {
  operator fun getValue(thisRef: ExpoView, property: KProperty<*>): ViewEventCallback<Map<String, Any>> =
    ViewEventCallback { thisRef.appContext.dispatchViewEvent(thisRef, property.name, it) }
}
