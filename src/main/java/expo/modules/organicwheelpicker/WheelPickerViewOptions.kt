/*
 * Holds three optional, mutable color strings, each null until assigned.
 */
package expo.modules.organicwheelpicker

data class WheelPickerViewOptions(
  var selectedTextColor: String? = null,
  var selectionIndicatorColor: String? = null,
  var textColor: String? = null
)
