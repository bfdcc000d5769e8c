/*
 * Defines an Expo module that exposes whether the device uses a 24-hour clock and registers a
 * wheel picker view whose props are forwarded to that view. The color props each copy the view's
 * current options with one field replaced, so colors set earlier stay in place.
 */
package expo.modules.organicwheelpicker

import android.text.format.DateFormat
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class OrganicWheelPickerModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("OrganicWheelPicker")

    Constant("is24HourFormat") {
      DateFormat.is24HourFormat(appContext.reactContext)
    }

    View(OrganicWheelPickerView::class) {
      UseCSSProps()

      // Columns that fail validation are dropped.
      Prop("columns") {
        view: OrganicWheelPickerView, columns: List<ColumnDefinition>? ->
        val validColumns = columns?.mapNotNull { column ->
          try {
            column.validated()
          } catch (e: Exception) { null }
        } ?: emptyList()
        view.setupColumns(validColumns)
      }

      // A null list leaves the current selection unchanged.
      Prop("selectedValues") { view: OrganicWheelPickerView, values: List<PickerValue>? ->
        if (values != null) view.applySelectedValues(values)
      }

      // Passing null stores null for this color only.
      Prop("selectedTextColor") { view: OrganicWheelPickerView, color: String? ->
        view.applyOptions(
          view.currentOptions.copy(selectedTextColor = color)
        )
      }

      Prop("selectionIndicatorColor") { view: OrganicWheelPickerView, color: String? ->
        view.applyOptions(
          view.currentOptions.copy(selectionIndicatorColor = color)
        )
      }

      Prop("textColor") { view: OrganicWheelPickerView, color: String? ->
        view.applyOptions(
          view.currentOptions.copy(textColor = color)
        )
      }

      Events("onWheelPickerValueChange", "onWheelPickerValueChangeMomentum")
    }
  }
}
