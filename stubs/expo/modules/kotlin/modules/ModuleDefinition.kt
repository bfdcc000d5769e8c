// Stand-in for Expo's module definition DSL: records the functions, properties, constants,
// events, lifecycle blocks, classes and view that a module declares, with the types that
// JavaScript's values are converted to.
package expo.modules.kotlin.modules

import android.view.View
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.types.JSTypeConverter
import expo.modules.kotlin.types.jsType
import expo.modules.kotlin.views.ViewDefinitionBuilder
import java.lang.reflect.Type
import kotlin.reflect.KClass

class FunctionDefinition(private val argTypes: List<Type>, private val body: (List<Any?>) -> Any?) {
  var queue: Queues = Queues.DEFAULT
    private set

  /**
   * This only records the queue: call runs the body on the caller's thread whatever is set,
   * whereas Expo dispatches an async function to the chosen queue.
   */
  fun runOnQueue(queue: Queues): FunctionDefinition = apply { this.queue = queue }

  fun call(args: List<Any?>): Any? = body(argTypes.mapIndexed { i, type -> JSTypeConverter.convert(args.getOrNull(i), type) })
}

class PropertyDefinition(
  var getter: ((Any?) -> Any?)? = null,
  var setter: ((Any?, Any?) -> Unit)? = null,
  var setterType: Type? = null,
) {
  fun set(owner: Any?, value: Any?) = setter!!(owner, JSTypeConverter.convert(value, setterType!!))
}

open class ObjectDefinitionBuilder {
  val functions = LinkedHashMap<String, FunctionDefinition>()
  val properties = LinkedHashMap<String, PropertyDefinition>()

  fun function(name: String, argTypes: List<Type>, body: (List<Any?>) -> Any?) =
    FunctionDefinition(argTypes, body).also { functions[name] = it }

  @JvmName("FunctionWithoutArgs")
  fun Function(name: String, body: () -> Any?) = function(name, emptyList()) { body() }

  inline fun <R, reified P0> Function(name: String, crossinline body: (P0) -> R) =
    function(name, listOf(jsType<P0>())) { body(it[0] as P0) }

  inline fun <R, reified P0, reified P1> Function(name: String, crossinline body: (P0, P1) -> R) =
    function(name, listOf(jsType<P0>(), jsType<P1>())) { body(it[0] as P0, it[1] as P1) }

  /**
   * AsyncFunction here is the same as Function: the body runs at once and its value is returned,
   * while Expo's AsyncFunction hands JavaScript a promise that is settled later.
   */
  @JvmName("AsyncFunctionWithoutArgs")
  fun AsyncFunction(name: String, body: () -> Any?) = function(name, emptyList()) { body() }

  inline fun <R, reified P0> AsyncFunction(name: String, crossinline body: (P0) -> R) =
    function(name, listOf(jsType<P0>())) { body(it[0] as P0) }
}

class PropertyComponentBuilder<T> {
  val definition = PropertyDefinition()

  @Suppress("UNCHECKED_CAST")
  fun <R> get(body: (T) -> R) = apply { definition.getter = { body(it as T) } }

  @Suppress("UNCHECKED_CAST")
  inline fun <reified V> set(crossinline body: (T, V) -> Unit) = apply {
    definition.setterType = jsType<V>()
    definition.setter = { owner, value -> body(owner as T, value as V) }
  }
}

class ClassComponentBuilder<T : Any>(val sharedObjectClass: Class<T>) : ObjectDefinitionBuilder() {
  var constructor: FunctionDefinition? = null

  inline fun <reified P0> Constructor(crossinline body: (P0) -> T) {
    constructor = FunctionDefinition(listOf(jsType<P0>())) { body(it[0] as P0) }
  }

  fun Property(name: String) = PropertyComponentBuilder<T>().also { properties[name] = it.definition }
}

class ModuleDefinitionBuilder : ObjectDefinitionBuilder() {
  /**
   * This stays empty when Name is not called, whereas Expo then names the module after its class's
   * simple name.
   */
  var name: String = ""
  val constants = LinkedHashMap<String, () -> Any?>()
  val events = mutableListOf<String>()
  val classes = LinkedHashMap<String, ClassComponentBuilder<*>>()
  var view: ViewDefinitionBuilder<*>? = null
  var onCreate: (() -> Unit)? = null
  var onDestroy: (() -> Unit)? = null
  var onStartObserving: (() -> Unit)? = null
  var onStopObserving: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun <R> Property(name: String, getter: () -> R) {
    properties[name] = PropertyDefinition(getter = { getter() })
  }

  fun <R> Constant(name: String, getter: () -> R) {
    constants[name] = getter
  }

  fun Events(vararg names: String) {
    events += names
  }

  fun OnCreate(body: () -> Unit) {
    onCreate = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  fun OnStartObserving(body: () -> Unit) {
    onStartObserving = body
  }

  fun OnStopObserving(body: () -> Unit) {
    onStopObserving = body
  }

  fun <T : Any> Class(sharedObjectClass: KClass<T>, body: ClassComponentBuilder<T>.() -> Unit) {
    classes[sharedObjectClass.java.simpleName] = ClassComponentBuilder(sharedObjectClass.java).apply(body)
  }

  fun <T : View> View(viewClass: KClass<T>, body: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass.java).apply(body)
  }
}

/** The finished builder is the module's definition. */
typealias ModuleDefinitionData = ModuleDefinitionBuilder

@Suppress("FunctionName")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block)
