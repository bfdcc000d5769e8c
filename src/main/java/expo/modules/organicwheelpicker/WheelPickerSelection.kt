/*
 * Converts a picker selection to a map keyed "index" and "value", and back again; decode throws
 * IllegalArgumentException when either key is missing or unusable.
 */
package expo.modules.organicwheelpicker

data class WheelPickerSelection(
  val index: Int,
  val value: PickerValue
) {
  fun encode(): Map<String, Any> = mapOf(
    "index" to index,
    "value" to value.toAny()
  )

  companion object {
    fun decode(map: Map<String, Any?>): WheelPickerSelection {
      // Any Number is accepted and truncated toward zero, so 2.7 gives index 2.
      val index = (map["index"] as? Number)?.toInt()
        ?: throw IllegalArgumentException("Expected Int for 'index'")

      val value = PickerValue.fromAny(map["value"])
        ?: throw IllegalArgumentException("Expected Int or String for 'value'")

      return WheelPickerSelection(index, value)
    }
  }
}
