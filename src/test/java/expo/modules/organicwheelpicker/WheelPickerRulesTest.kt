/*
 * Checks with JUnit the column and value rules of the wheel picker. It covers how
 * ColumnDefinition.validated fills in defaults and moves an initial value into range and onto the
 * step grid. It also covers which inputs ColumnValues and PickerValue accept, and how
 * WheelPickerSelection round-trips through maps shaped as JavaScript sends them.
 */
package expo.modules.organicwheelpicker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class WheelPickerRulesTest {
  private fun numeric(min: Int? = null, max: Int? = null, step: Int? = null, initial: Any? = null) = ColumnDefinition().apply {
    this.min = min
    this.max = max
    this.step = step
    initialValue = initial
  }.validated()

  private fun string(values: List<String>, initial: String) = ColumnDefinition().apply {
    type = ColumnType.String
    this.values = values
    initialValue = initial
  }.validated()

  @Test
  fun validationFillsDefaultsAndClampsAndAlignsTheInitialValue() {
    val defaults = numeric()
    assertEquals(listOf(0, 10, 1), listOf(defaults.min, defaults.max, defaults.step))
    // Step 0 becomes 1. The initial value 70 clamps to max 55, -5 clamps to min 0, and the Double
    // 12.0 drops to grid point 10.
    assertEquals(1, numeric(step = 0).step)
    assertEquals(55, numeric(0, 55, 5, 70).initialValue)
    assertEquals(0, numeric(0, 55, 5, -5).initialValue)
    assertEquals(10, numeric(0, 55, 5, 12.0).initialValue)
    // The grid from min 1 by 3 is 1, 4, 7, 10. Here 8 gives 7 and 6 gives 4, not the nearer 7, so
    // values move down onto that grid.
    assertEquals(7, numeric(1, 10, 3, 8).initialValue)
    assertEquals("on the grid from min", 4, numeric(1, 10, 3, 6).initialValue)
    // An unknown string falls back to the first value.
    assertEquals("AM", string(listOf("AM", "PM"), "noon").initialValue)
    assertEquals("PM", string(listOf("AM", "PM"), "PM").initialValue)
  }

  @Test
  fun validationRefusesValuesOfTheOtherType() {
    assertThrows(InvalidColumnDefinitionException::class.java) {
      ColumnDefinition().apply { values = listOf("a") }.validated()
    }
    assertThrows(InvalidColumnDefinitionException::class.java) {
      ColumnDefinition().apply { type = ColumnType.String; initialValue = 3 }.validated()
    }
  }

  @Test
  fun valuesParseAsIntsOrStringsOnly() {
    // Fractions are dropped. Mixed lists, bare strings and Booleans give null rather than
    // throwing.
    assertEquals(ColumnValues.Ints(listOf(1, 2)), ColumnValues.fromAny(listOf(1.0, 2.7)))
    assertEquals(ColumnValues.Strings(listOf("a", "b")), ColumnValues.fromAny(listOf("a", "b")))
    assertNull(ColumnValues.fromAny(listOf(1, "b")))
    assertNull(ColumnValues.fromAny("a"))
    assertEquals(PickerValue.IntVal(2), PickerValue.fromAny(2.9))
    assertEquals(PickerValue.StringVal("x"), PickerValue.fromAny("x"))
    assertNull(PickerValue.fromAny(true))
    // 5 matches "5", so the int or string kind is ignored, but the lengths must agree.
    assertTrue(listOf(PickerValue(5), PickerValue("a")).equalsValues(listOf(PickerValue("5"), PickerValue("a"))))
    assertFalse(listOf(PickerValue(5)).equalsValues(listOf(PickerValue(5), PickerValue(6))))
  }

  @Test
  fun selectionsEncodeAndDecodeAsJavaScriptSendsThem() {
    assertEquals(mapOf("index" to 2, "value" to "PM"), WheelPickerSelection(2, PickerValue("PM")).encode())
    // Numbers arrive as Doubles, and decode makes ints of them.
    assertEquals(WheelPickerSelection(2, PickerValue(10)), WheelPickerSelection.decode(mapOf("index" to 2.0, "value" to 10.0)))
    assertThrows(IllegalArgumentException::class.java) { WheelPickerSelection.decode(mapOf("value" to 1)) }
    assertThrows(IllegalArgumentException::class.java) { WheelPickerSelection.decode(mapOf("index" to 1, "value" to listOf(1))) }
  }
}
