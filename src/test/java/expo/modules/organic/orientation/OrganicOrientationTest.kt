/*
 * Checks the OrganicOrientation module's device orientation mode against Robolectric's sensor
 * manager and system settings. Adding an onOrientationModeChanged listener registers the module
 * for the rotation vector sensor and removing it unregisters; fed vectors become a mode of -1, 0
 * or 1, sent only when it changes. A vector that matches no range, or any vector while auto-rotate
 * is off, keeps the last mode, and without the sensor the module only logs a warning.
 */
package expo.modules.organic.orientation

import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import com.elvevo.RunningApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class OrganicOrientationTest {
  private val app = RunningApp()
  private val orientation = app.expoModule("OrganicOrientation")
  private val sensorManager = app.application.getSystemService(SensorManager::class.java)
  private val heard = mutableListOf<Map<String, Any?>?>()
  private val listener: (Map<String, Any?>?) -> Unit = { heard += it }

  /**
   * The shadow sensor must be added before the listener, since the third test shows the module
   * looks the sensor up when listening starts.
   */
  private fun addRotationSensor() = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR).also { shadowOf(sensorManager).addSensor(it) }

  private fun autoRotate(on: Boolean) = Settings.System.putInt(app.application.contentResolver, Settings.System.ACCELEROMETER_ROTATION, if (on) 1 else 0)

  /**
   * Each event carries the current nanoTime as its timestamp and goes to every listener registered
   * for the sensor.
   */
  private fun rotate(sensor: Sensor, vararg vector: Float) = shadowOf(sensorManager).sendSensorEventToListeners(
    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(vector).setTimestamp(System.nanoTime()).build()
  )

  private fun modes() = heard.map { it!!["orientationMode"] }

  @Test
  fun javaScriptHearsTheDeviceOrientationWhileItListens() {
    val sensor = addRotationSensor()
    autoRotate(true)
    orientation.addListener("onOrientationModeChanged", listener)
    assertTrue(shadowOf(sensorManager).hasListener(orientation.module as OrganicOrientationModule, sensor))

    rotate(sensor, 0f, 0.7071068f, 0f, 0.7071068f)
    rotate(sensor, 0f, -0.7071068f, 0f, 0.7071068f)
    assertEquals(1, orientation.call("getDeviceOrientationMode"))
    rotate(sensor, 0.7009093f, 0f, 0f, 0.7132505f)
    // The same vector twice gives one event, not two, so four rotations report three modes.
    rotate(sensor, 0.7009093f, 0f, 0f, 0.7132505f)
    assertEquals(listOf(-1, 1, 0), modes())
    assertEquals(0, orientation.call("getDeviceOrientationMode"))

    orientation.removeListener("onOrientationModeChanged", listener)
    assertFalse(shadowOf(sensorManager).hasListener(orientation.module as OrganicOrientationModule))
  }

  @Test
  fun anAngleInNoRangeOrALockedRotationKeepsTheMode() {
    val sensor = addRotationSensor()
    autoRotate(true)
    orientation.addListener("onOrientationModeChanged", listener)
    rotate(sensor, 0f, 0.7071068f, 0f, 0.7071068f)
    rotate(sensor, 0f, 0f, 0f, 1f)
    assertEquals(-1, orientation.call("getDeviceOrientationMode"))

    autoRotate(false)
    // With auto-rotate off, even the vector that gave mode 1 in the first test changes nothing.
    rotate(sensor, 0f, -0.7071068f, 0f, 0.7071068f)
    assertEquals(listOf(-1), modes())
    assertEquals(-1, orientation.call("getDeviceOrientationMode"))
  }

  @Test
  fun withoutARotationSensorObservingOnlyWarns() {
    orientation.addListener("onOrientationModeChanged", listener)
    assertTrue(ShadowLog.getLogsForTag("OrganicOrientation").any { it.msg.startsWith("Rotation vector sensor not available") })
    orientation.removeListener("onOrientationModeChanged", listener)
    assertEquals(0, orientation.call("getDeviceOrientationMode"))
  }
}
