/*
 * Drives the OrganicWheelPicker view through the module's props, touch events and clicks, then
 * reads back column items, centred rows and the emitted events. show sets the columns, attaches
 * the view at 300 by 180 px and idles so layout and scrolling finish. Numeric columns run from min
 * to max by step, string columns list their values, and a settled selection is reported as an
 * index and value pair per column.
 */
package expo.modules.organicwheelpicker

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevo.RunningApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrganicWheelPickerTest {
  private val app = RunningApp()
  private val picker = app.expoModule("OrganicWheelPicker")
  private val events = mutableListOf<Pair<String, Map<*, *>>>()
  /**
   * The view is built against the running activity, and the lambda collects every event it emits
   * as a name and payload map.
   */
  private val view = picker.createView(app.activity) { name, payload -> events += name to payload as Map<*, *> } as OrganicWheelPickerView

  /**
   * 0 to 55 by 5 gives 12 rows, so the initial value 10 sits at index 2.
   */
  private val minutes = mapOf("type" to "numeric", "min" to 0.0, "max" to 55.0, "step" to 5.0, "label" to "min", "initialValue" to 10.0)
  private val halfDay = mapOf("type" to "string", "values" to listOf("AM", "PM"), "initialValue" to "PM")

  private fun show(vararg columns: Map<String, Any>) {
    picker.setProp(view, "columns", columns.toList())
    app.activity.findViewById<FrameLayout>(android.R.id.content)!!.addView(view, FrameLayout.LayoutParams(300, 180))
    idle()
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * Child 0 of the picker holds the columns in the order given; child 1 carries the selection
   * indicator.
   */
  private fun columns(): List<WheelColumnView> = ((view.getChildAt(0) as ViewGroup)).let { c -> (0 until c.childCount).map { c.getChildAt(it) as WheelColumnView } }

  private fun centred() = columns().map { it.currentLogicalSelection().second.toAny() }

  private fun changes(name: String = "onWheelPickerValueChange") = events.filter { it.first == name }.map { it.second }

  private fun selections(payload: Map<*, *>) = (payload["selections"] as List<*>).map { (it as Map<*, *>)["index"] to it["value"] }

  private fun rows(column: WheelColumnView) = (column.getChildAt(0) as RecyclerView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) as TextView } }

  @Test
  fun columnsShowTheirValuesAndTheInitialSelection() {
    // The middle column, numeric but with only a values list, yields no wheel, so the half-day
    // column comes second.
    show(minutes, mapOf("type" to "numeric", "values" to listOf("x")), halfDay)
    assertEquals((0..55 step 5).toList(), columns()[0].items.map { it.toAny() })
    assertEquals(listOf("AM", "PM"), columns()[1].items.map { it.toAny() })
    assertEquals("min", columns()[0].unitText)
    assertEquals(listOf<Any>(10, "PM"), centred())
    // Setting up reports the initial selection once: index 2 for 10 and index 1 for PM.
    assertEquals(1, changes().size)
    assertEquals(listOf(2 to 10, 1 to "PM"), selections(changes().single()))
  }

  @Test
  fun initialValuesOnTheFirstRowsAreCentred() {
    show(minutes + ("initialValue" to 0.0), halfDay + ("initialValue" to "AM"))
    assertEquals(listOf<Any>(0, "AM"), centred())
    assertEquals(emptyList<Any>(), changes("onWheelPickerValueChangeMomentum"))
  }

  @Test
  fun selectedValuesScrollTheWheelsAndReportOnceSettled() {
    show(minutes, halfDay)
    picker.setProp(view, "selectedValues", listOf(PickerValue(25), PickerValue("AM")))
    idle()
    assertEquals(listOf<Any>(25, "AM"), centred())
    // 25 is index 5 in the minutes column, and AM index 0.
    assertEquals(listOf(5 to 25, 0 to "AM"), selections(changes().last()))

    val heard = events.size
    picker.setProp(view, "selectedValues", listOf(PickerValue(25), PickerValue("AM")))
    idle()
    // Setting the same values again sends no event at all.
    assertEquals(heard, events.size)
  }

  @Test
  fun selectionsOutsideTheWheelsGoToTheirEnds() {
    show(minutes, halfDay)
    // Indices out of range are clamped: 50 goes to the last row, 55, and -3 to the first.
    view.setSelectedIndices(listOf(50, -3), false)
    idle()
    assertEquals(listOf<Any>(55, "AM"), centred())
    // 33 is not in the column, so the wheel goes to its first row, 0, while PM matches normally.
    picker.setProp(view, "selectedValues", listOf(PickerValue(33), PickerValue("PM")))
    idle()
    assertEquals(listOf<Any>(0, "PM"), centred())
  }

  /** Flings the wheel upwards by a finger's drag and lets it settle. */
  private fun drag(wheel: WheelColumnView) {
    // One ACTION_DOWN, eleven moves from y 140 up to 40 at 8 ms apart, then ACTION_UP; the clock
    // moves with the events so the drag has a speed to fling with.
    var time = SystemClock.uptimeMillis()
    val down = time
    wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 50f, 150f, 0))
    for (y in 140 downTo 40 step 10) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8))
      time += 8
      wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 50f, y.toFloat(), 0))
    }
    wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, 50f, 40f, 0))
    idle()
  }

  @Test
  fun aDragOrATapReportsTheRowThatSettlesInTheCentre() {
    show(minutes, halfDay)
    val wheel = columns()[0]
    drag(wheel)
    assertTrue(changes("onWheelPickerValueChangeMomentum").isNotEmpty())
    val vibrator = shadowOf(app.activity.getSystemService(Vibrator::class.java))
    // Settling through rows vibrates, and the shadow keeps the last duration, 10 ms.
    assertEquals(10, vibrator.milliseconds)
    val settled = wheel.currentLogicalSelection()
    assertNotEquals(10, settled.second.toAny())
    assertEquals(settled.first to settled.second.toAny(), selections(changes().last())[0])

    // The row showing the settled value minus 5 is the one just above the centre, so clicking it
    // moves the selection back one index.
    val above = rows(wheel).first { it.text == ((settled.second.toAny() as Int) - 5).toString() }
    above.performClick()
    idle()
    assertEquals(settled.first - 1 to (settled.second.toAny() as Int) - 5, selections(changes().last())[0])
  }

  @Test
  fun draggingAWheelOfStringsReportsMomentum() {
    show(mapOf("type" to "string", "values" to listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")))
    drag(columns()[0])
    assertTrue(changes("onWheelPickerValueChangeMomentum").isNotEmpty())
  }

  @Test
  fun selectedValuesThatComeBeforeTheColumnsAreApplied() {
    // selectedValues set before any columns exist are kept and applied once the columns arrive.
    picker.setProp(view, "selectedValues", listOf(PickerValue(25), PickerValue("PM")))
    show(minutes - "initialValue", halfDay - "initialValue")
    assertEquals(listOf<Any>(25, "PM"), centred())
  }

  @Test
  fun coloursPaintTheRowsAndTheIndicator() {
    show(minutes, halfDay)
    picker.setProp(view, "textColor", "#FF0000")
    picker.setProp(view, "selectedTextColor", "#00FF00")
    picker.setProp(view, "selectionIndicatorColor", "#0000FF")
    // An unparsable colour is ignored, so the red set before stays.
    picker.setProp(view, "textColor", "not a colour")
    idle()
    val rows = rows(columns()[0])
    val centre = rows.single { it.text == "10" }
    assertEquals(Color.GREEN, centre.currentTextColor)
    assertEquals(Typeface.BOLD, centre.typeface.style)
    // Only the centred row is bold in selectedTextColor; every other visible row takes textColor.
    assertTrue(rows.filter { it !== centre }.all { it.currentTextColor == Color.RED })
    val indicator = view.getChildAt(1).background as GradientDrawable
    assertEquals(Color.BLUE, indicator.color!!.defaultColor)

    picker.setProp(view, "selectedValues", listOf(PickerValue(15), PickerValue("PM")))
    idle()
    // After moving to 15 the old centre row goes back to normal weight and the new one turns bold.
    assertEquals(listOf(Typeface.NORMAL, Typeface.BOLD), rows(columns()[0]).filter { it.text == "10" || it.text == "15" }.map { it.typeface.style })
  }

  @Test
  fun is24HourFormatFollowsTheDevice() {
    // The constant follows TIME_12_24 at the time it is read, so setting "24" afterwards turns it
    // true.
    assertEquals(false, picker.getConstant("is24HourFormat"))
    Settings.System.putString(app.application.contentResolver, Settings.System.TIME_12_24, "24")
    assertEquals(true, picker.getConstant("is24HourFormat"))
  }
}
