// Stand-in for Expo's Module: a native module with a definition that JavaScript reaches by name.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.RuntimeContext

abstract class Module {
  internal lateinit var holder: ModuleHolder

  val appContext: AppContext
    get() = holder.appContext

  val runtimeContext: RuntimeContext
    get() = appContext.runtimeContext

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    holder.emit(name, body)
  }
}
