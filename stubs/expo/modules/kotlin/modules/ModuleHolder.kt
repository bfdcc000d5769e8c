// Stand-in for Expo's ModuleHolder: one created module with its definition. Its JavaScript side
// calls the module's functions, reads its properties and constants, listens to its events (the
// first listener runs OnStartObserving, removing the last OnStopObserving), constructs and drives
// its classes' objects, and creates and sets up its view.
package expo.modules.kotlin.modules

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.sharedobjects.SharedObject
import java.util.concurrent.CompletableFuture

class ModuleHolder(val appContext: AppContext, val module: Module) {
  val definition: ModuleDefinitionData
  private val listeners = LinkedHashMap<String, MutableList<(Map<String, Any?>?) -> Unit>>()

  init {
    module.holder = this
    definition = module.definition()
  }

  val name: String
    get() = definition.name

  fun emit(eventName: String, body: Map<String, Any?>?) {
    listeners[eventName]?.toList()?.forEach { it(body) }
  }

  fun call(functionName: String, vararg args: Any?): Any? = definition.functions.getValue(functionName).call(args.toList())

  /** Runs an AsyncFunction on its queue; the future is JavaScript's promise. */
  fun callAsync(functionName: String, vararg args: Any?): CompletableFuture<Any?> {
    val function = definition.functions.getValue(functionName)
    val promise = CompletableFuture<Any?>()
    val task = Runnable {
      try {
        promise.complete(function.call(args.toList()))
      } catch (e: Throwable) {
        promise.completeExceptionally(e)
      }
    }
    if (function.queue == Queues.MAIN) Handler(Looper.getMainLooper()).post(task) else appContext.modulesQueue.execute(task)
    return promise
  }

  fun getProperty(name: String): Any? = definition.properties.getValue(name).getter!!(null)

  fun getConstant(name: String): Any? = definition.constants.getValue(name)()

  fun addListener(eventName: String, listener: (Map<String, Any?>?) -> Unit) {
    val observed = listeners.values.any { it.isNotEmpty() }
    listeners.getOrPut(eventName) { mutableListOf() }.add(listener)
    if (!observed) definition.onStartObserving?.invoke()
  }

  fun removeListener(eventName: String, listener: (Map<String, Any?>?) -> Unit) {
    if (listeners[eventName]?.remove(listener) == true && listeners.values.all { it.isEmpty() }) {
      definition.onStopObserving?.invoke()
    }
  }

  fun construct(className: String, vararg args: Any?): SharedObject =
    definition.classes.getValue(className).constructor!!.call(args.toList()) as SharedObject

  fun getProperty(obj: SharedObject, name: String): Any? = classOf(obj).properties.getValue(name).getter!!(obj)

  fun setProperty(obj: SharedObject, name: String, value: Any?) = classOf(obj).properties.getValue(name).set(obj, value)

  fun call(obj: SharedObject, functionName: String, vararg args: Any?): Any? =
    classOf(obj).functions.getValue(functionName).call(listOf(obj) + args)

  /** Creates the module's view as React Native's renderer does; onEvent hears its events. */
  fun createView(context: Context, onEvent: (String, Any?) -> Unit): View =
    definition.view!!.viewClass.getConstructor(Context::class.java, AppContext::class.java)
      .newInstance(context, appContext)
      .also { appContext.listenToViewEvents(it, onEvent) }

  fun setProp(view: View, name: String, value: Any?) = definition.view!!.props.getValue(name).set(view, value)

  private fun classOf(obj: SharedObject) = definition.classes.values.first { it.sharedObjectClass.isInstance(obj) }
}
