// Stand-in for React Native's Arguments, ReadableMap, WritableMap and JavaOnlyMap: the maps that
// carry values to JavaScript.
package com.facebook.react.bridge

interface ReadableMap {
  fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
  fun putInt(key: String, value: Int)
}

class JavaOnlyMap : WritableMap {
  private val values = HashMap<String, Any?>()

  override fun putInt(key: String, value: Int) {
    values[key] = value
  }

  override fun toHashMap(): HashMap<String, Any?> = HashMap(values)
}

object Arguments {
  @JvmStatic
  fun createMap(): WritableMap = JavaOnlyMap()
}
