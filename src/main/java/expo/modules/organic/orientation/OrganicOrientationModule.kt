/*
 * Exposes device orientation to JavaScript from the rotation vector sensor. Sensor updates run
 * only while JavaScript observes the event, through OnStartObserving and OnStopObserving. Each
 * reading becomes pitch and roll in degrees, which map to an OrientationMode. An event fires only
 * when that mode changes, and lastOrientationMode also answers getDeviceOrientationMode.
 */
package expo.modules.organic.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.provider.Settings
import android.util.Log
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class OrganicOrientationModule : Module(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var rotationSensor: Sensor? = null
    private var lastOrientationMode: OrientationMode = OrientationMode.Portrait

    override fun definition() = ModuleDefinition {
        Name("OrganicOrientation")

        Events("onOrientationModeChanged")

        OnStartObserving {
            startListening()
        }

        OnStopObserving {
            stopListening()
        }

        Function("getDeviceOrientationMode") {
            // Returns Portrait's code until a reading changes it, and the value goes stale while
            // nobody observes.
            return@Function lastOrientationMode.code
        }
    }

    private fun startListening() {
        appContext.reactContext?.let { context ->
            sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            rotationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

            if (rotationSensor == null) {
                Log.w("OrganicOrientation", "Rotation vector sensor not available. Orientation changes will not be detected.")
                // Without the sensor nothing registers, so the mode stays at its last value.
                return
            }

            sensorManager?.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    private fun stopListening() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val context = appContext.reactContext ?: return

        // While auto-rotate is off, readings are dropped, so the mode freezes.
        if (isSystemRotationLocked(context)) return

        if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            val rotationMatrix = FloatArray(9)
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)

            val orientationAngles = FloatArray(3)
            SensorManager.getOrientation(rotationMatrix, orientationAngles)

            // getOrientation fills indices 0, 1 and 2 with azimuth, pitch and roll in radians.
            val pitch = Math.toDegrees(orientationAngles[1].toDouble())
            val roll = Math.toDegrees(orientationAngles[2].toDouble())

            val newOrientationMode = getOrientationMode(pitch, roll)

            if (newOrientationMode != lastOrientationMode) {
                lastOrientationMode = newOrientationMode
                sendEvent("onOrientationModeChanged", mapOf(
                    "orientationMode" to newOrientationMode.code
                ))
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // No-op
    }

    private fun getOrientationMode(pitch: Double, roll: Double): OrientationMode {
        return when {
            // Roll is checked first, so roll -90 gives Landscape (1), roll 90 gives LandscapeRight
            // (-1), and pitch -90 with roll 0 gives Portrait; roll 30 with pitch -20 keeps the
            // previous mode.
            roll in -120.0..-60.0 -> OrientationMode.Landscape

            roll in 60.0..120.0 -> OrientationMode.LandscapeRight

            pitch in -120.0..-60.0 -> OrientationMode.Portrait

            else -> lastOrientationMode
        }
    }

    fun isSystemRotationLocked(context: Context): Boolean {
        return try {
            val rotationSetting = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            // A value of 0 means auto-rotate is off; a missing setting counts as unlocked.
            rotationSetting == 0
        } catch (e: Settings.SettingNotFoundException) {
            false
        }
    }
}
