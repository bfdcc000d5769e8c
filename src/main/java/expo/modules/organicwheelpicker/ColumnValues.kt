/*
 * Typed form of a column's value list, built from an untyped list by fromAny and turned back into
 * one by toAny.
 */
package expo.modules.organicwheelpicker

sealed class ColumnValues {
  data class Ints(val values: List<Int>) : ColumnValues()
  data class Strings(val values: List<String>) : ColumnValues()

  inline fun <reified T : Any> get(): List<T>? = when (this) {
    is Ints -> if (T::class == Int::class) {
      @Suppress("UNCHECKED_CAST") (values as List<T>)
    } else null

    is Strings -> if (T::class == String::class) {
      @Suppress("UNCHECKED_CAST") (values as List<T>)
    } else null
  }


  fun toAny(): Any = when (this) {
    is Ints -> values
    is Strings -> values
  }

  companion object {
    fun fromAny(any: Any?): ColumnValues? {
      return when (any) {
        is List<*> -> {
          // An empty list passes this test first and becomes Ints; doubles are truncated by toInt,
          // and a mixed list or one holding nulls gives null.
          if (any.all { it is Number }) Ints(any.map { (it as Number).toInt() })
          else {
            if (any.all { it is String }) Strings(any.map { it as String })
            else null
          }
        }

        else -> null
      }
    }
  }
}
