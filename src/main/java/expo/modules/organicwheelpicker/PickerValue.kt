package expo.modules.organicwheelpicker

sealed class PickerValue {
  data class IntVal(val value: Int) : PickerValue()
  data class StringVal(val value: String) : PickerValue()

  inline fun <reified T> get(): T? = when (this) {
    is IntVal -> if (T::class == Int::class) value as T else null
    is StringVal -> if (T::class == String::class) value as T else null
  }

  /**
   * Values of different variants never match: IntVal(1) and StringVal("1") are unequal.
   */
  fun equal(other: PickerValue?): Boolean {
    if (other == null) return false
    if (this is IntVal && other is IntVal) return this.value == other.value
    if (this is StringVal && other is StringVal) return this.value == other.value
    return false
  }

  fun toAny(): Any = when (this) {
    is IntVal -> value
    is StringVal -> value
  }

  companion object {
    /**
     * Any non-Int Number is truncated toward zero, so 2.9 becomes IntVal(2); other types give
     * null.
     */
    fun fromAny(any: Any?): PickerValue? = when (any) {
      is Int -> IntVal(any)
      is Number -> IntVal(any.toInt())
      is String -> StringVal(any)
      else -> null
    }
  }
}
