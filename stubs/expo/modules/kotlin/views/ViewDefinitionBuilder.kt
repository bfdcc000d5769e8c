// Stand-in for Expo's view definition: the view class a module renders, its props with their
// types, and its events.
package expo.modules.kotlin.views

import android.view.View
import expo.modules.kotlin.modules.PropertyDefinition
import expo.modules.kotlin.types.jsType

class ViewDefinitionBuilder<T : View>(val viewClass: Class<T>) {
  val props = LinkedHashMap<String, PropertyDefinition>()
  val events = mutableListOf<String>()

  @Suppress("UNCHECKED_CAST")
  inline fun <reified P> Prop(name: String, crossinline body: (T, P) -> Unit) {
    props[name] = PropertyDefinition(setterType = jsType<P>(), setter = { view, value -> body(view as T, value as P) })
  }

  fun Events(vararg names: String) {
    events += names
  }
}
