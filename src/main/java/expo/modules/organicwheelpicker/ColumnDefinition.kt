/*
 * Holds one column's settings as received from JavaScript and checks them. The raw values and
 * initialValue stay untyped. The Parsed properties convert them through ColumnValues and
 * PickerValue on every read, and the typed getters return null when the parsed kind isn't the one
 * asked for. validated() has to run before the numbers are relied on: it rejects kind mismatches,
 * fills in step, min and max, and moves a numeric initial value onto the step grid.
 */
package expo.modules.organicwheelpicker

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class ColumnDefinition : Record {
  @Field var type: ColumnType = ColumnType.Numeric

  @Field var label: String? = null

  @Field var values: Any? = null

  @Field var initialValue: Any? = null

  @Field var min: Int? = null

  @Field var max: Int? = null

  @Field var step: Int? = null

  var valuesParsed: ColumnValues?
    get() = ColumnValues.fromAny(values)
    set(v) {
      values = v?.toAny()
    }

  var initialValueParsed: PickerValue?
    get() = PickerValue.fromAny(initialValue)
    set(v) {
      initialValue = v?.toAny()
    }

  val isNumeric: Boolean
    get() = this.type == ColumnType.Numeric

  val isString: Boolean
    get() = this.type == ColumnType.String

  fun getNumericValues(): List<Int>? {
    val values = valuesParsed ?: return null

    return when (values) {
      is ColumnValues.Ints -> values.get<Int>()
      is ColumnValues.Strings -> values.get<Int>()
    }
  }

  fun getStringValues(): List<String>? {
    val values = valuesParsed ?: return null

    return when (values) {
      is ColumnValues.Ints -> values.get<String>()
      is ColumnValues.Strings -> values.get<String>()
    }
  }

  fun getNumericInitial(): Int? {
    val value = initialValueParsed ?: return null

    return when (value) {
      is PickerValue.IntVal -> value.get<Int>()
      is PickerValue.StringVal -> value.get<Int>()
    }
  }

  fun getStringInitial(): String? {
    val value = initialValueParsed ?: return null

    return when (value) {
      is PickerValue.IntVal -> value.get<String>()
      is PickerValue.StringVal -> value.get<String>()
    }
  }

  fun validated(): ColumnDefinition {
    when (type) {
      ColumnType.Numeric -> {
        if (getStringInitial() != null || getStringValues() != null) {
          throw InvalidColumnDefinitionException(
            "For type = numeric use Int and [Int]."
          )
        }

        // A missing or non-positive step becomes 1, which also keeps the modulo below from
        // dividing by zero.
        if (step == null || step!! <= 0) {
          step = 1
        }

        if (min == null) {
          min = 0
        }

        if (max == null) {
          max = 10
        }

        val normalizedInitial = getNumericInitial()

        if (normalizedInitial != null) {
          if (normalizedInitial < min!!) {
            initialValue = min
          }

          if (normalizedInitial > max!!) {
            initialValue = max
          }

          // This check uses the unclamped value, so alignPickerValue clamps again and overwrites
          // the clamp above; example: min 0, max 10, step 3 and initial 11 first becomes 10, then
          // 9.
          if ((normalizedInitial - min!!) % step!! != 0) {
            initialValue = alignPickerValue(normalizedInitial, min!!, max!!, step!!)
          }
        }
      }

      ColumnType.String -> {
        // An empty list parses as numeric values, and is no mismatch.
        if (getNumericInitial() != null || !getNumericValues().isNullOrEmpty()) {
          throw InvalidColumnDefinitionException(
            "For type = string use String and [String]."
          )
        }

        // This is non-null only for a non-empty string list, because an empty list parses as Ints;
        // an initial value that isn't in the list is replaced by the first entry.
        val normalizedValues = getStringValues()
        val normalizedInitial = getStringInitial()

        if (normalizedValues != null && normalizedInitial != null && !normalizedValues.contains(normalizedInitial)) {
          initialValue = normalizedValues.first()
        }
      }
    }

    return this
  }

  fun alignPickerValue(initialValue: Int, minValue: Int, maxValue: Int, step: Int): Int {
    // Clamps into min..max, then rounds down to the nearest step counted from min, using integer
    // division.
    return minValue + (minOf(maxOf(initialValue, minValue), maxValue) - minValue) / step * step
  }
}
