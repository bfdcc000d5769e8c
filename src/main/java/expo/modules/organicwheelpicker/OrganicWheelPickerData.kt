/*
 * Carries the picker's current value for each column, together with a set of indices and a
 * callback that takes a value list and an Int. Values are compared by their text form, so
 * IntVal(5) and StringVal("5") count as equal in equal, hashValue and equalsValues. update returns
 * a new copy with one column changed instead of changing this one.
 */
package expo.modules.organicwheelpicker

typealias NewValueCallback = (List<PickerValue>, Int) -> Unit

data class OrganicWheelPickerData(
  val values: List<PickerValue>,
  val indices: Set<Int>,
  val onNewValue: NewValueCallback,
) {
  fun update(column: Int, value: PickerValue): OrganicWheelPickerData {
    val newValues = values.toMutableList()
    // Throws IndexOutOfBoundsException when column is outside the value list.
    newValues[column] = value

    return OrganicWheelPickerData(newValues, indices, onNewValue)
  }
}

sealed class PickerValue {
  data class IntVal(val value: Int) : PickerValue()
  data class StringVal(val value: String) : PickerValue()

  /**
   * Computed once per instance, on first use by equal or hashValue.
   */
  private val stringValue: String by lazy {
    when (this) {
      is IntVal -> value.toString()
      is StringVal -> value
    }
  }

  val isInt: Boolean
    get() = this is IntVal

  val isString: Boolean
    get() = this is StringVal

  fun equal(other: PickerValue): Boolean {
    return stringValue == other.stringValue
  }

  fun hashValue(): Int {
    return stringValue.hashCode()
  }

  fun toAny(): Any = when (this) {
    is IntVal -> value
    is StringVal -> value
  }

  companion object {
    /**
     * Int is checked before Number, so other numbers such as Long or Double are truncated by
     * toInt.
     */
    fun fromAny(any: Any?): PickerValue? = when (any) {
      is Int -> IntVal(any)
      is String -> StringVal(any)
      is Number -> IntVal(any.toInt())
      else -> null
    }
  }

  inline fun <reified T : Any> get(): T? = when (this) {
    is IntVal -> if (T::class == Int::class) {
      @Suppress("UNCHECKED_CAST") (value as T)
    } else {
      null
    }

    is StringVal -> if (T::class == String::class) {
      @Suppress("UNCHECKED_CAST") (value as T)
    } else {
      null
    }
  }
}

fun PickerValue(value: Int): PickerValue.IntVal = PickerValue.IntVal(value)

fun PickerValue(value: String): PickerValue.StringVal = PickerValue.StringVal(value)

fun List<PickerValue>.equalsValues(other: List<PickerValue>): Boolean {
  if (this.size != other.size) return false

  for (i in this.indices) {
    if (!this[i].equal(other[i])) return false
  }

  return true
}
