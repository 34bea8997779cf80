/*
 * Streams device orientation over a Flutter event channel. It uses a rotation-vector sensor,
 * converts each reading to Euler angles and sends them as a map. onListen checks the requested
 * interval and picks a sensor. It then stores the sink and registers as the sensor listener, and
 * onSensorChanged sends to that sink until stopListening clears it. A lifecycle stop also ends the
 * stream.
 */
package app.webview

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

class OrientationStreamHandler(
    context: Context,
    messenger: BinaryMessenger
) : StreamHandler, SensorEventListener, DefaultLifecycleObserver {
    val sensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    @JvmField val eventChannel =
        EventChannel(messenger, "arx.mini_apps/orientation").apply {
            setStreamHandler(this@OrientationStreamHandler)
        }

    /**
     * Reports whether the chosen sensor is TYPE_ROTATION_VECTOR, not whether the caller asked for
     * absolute values.
     */
    var absolute = false
    /**
     * Both arrays are reused for every sensor event to avoid allocating on each reading.
     */
    val rotationMatrix = FloatArray(9)
    val orientation = FloatArray(3)
    var eventSink: EventSink? = null

    override fun onCancel(arguments: Any?) {
        stopListening()
    }

    override fun onListen(arguments: Any?, events: EventSink) {
        // Clears any earlier sink and registration, so only one stream is active at a time.
        stopListening()

        val map = arguments as? Map<*, *>
        // Interval in milliseconds
        val interval = (map?.get("interval") as? Number)?.toInt() ?: 1000
        // For example, 10 or 2000 is rejected, and a missing interval falls back to 1000.
        if (interval !in 20..1000) {
            events.error("UNSUPPORTED", null, null)
            return
        }
        val absolute = map?.get("absolute") == true

        // When absolute is requested, this tries ROTATION_VECTOR first. Otherwise it tries
        // GAME_ROTATION_VECTOR and falls back to ROTATION_VECTOR, so a request for non-absolute
        // values may still be answered with absolute = true.
        val sensor = run {
            var sensor = if (absolute) {
                sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            } else {
                null
            }
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)
                if (sensor == null) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
                }
            }
            sensor
        }

        if (sensor == null) {
            events.error("UNSUPPORTED", null, null)
        } else {
            this.absolute = sensor.type == Sensor.TYPE_ROTATION_VECTOR
            eventSink = events
            // registerListener takes microseconds, so an interval of 20 ms becomes 20000.
            if (!sensorManager.registerListener(this, sensor, interval * 1000)) {
                stopListening()
                events.error("UNSUPPORTED", null, null)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        if (eventSink == null) return

        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.getOrientation(rotationMatrix, orientation)

        // Drops the whole event if any angle is NaN or infinite.
        for (v in orientation) if (!v.isFinite()) return

        // getOrientation gives the angles in radians, in the order azimuth, pitch, roll.
        eventSink?.success(
            mapOf(
                "alpha" to orientation[0].toDouble(),
                "beta" to orientation[1].toDouble(),
                "gamma" to orientation[2].toDouble(),
                "absolute" to absolute
            )
        )
    }

    /**
     * The sink is read before stopListening clears it, so endOfStream can still reach the
     * listener.
     */
    override fun onStop(owner: LifecycleOwner) {
        val sink = eventSink
        stopListening()
        sink?.endOfStream()
    }

    fun stopListening() {
        eventSink = null
        sensorManager.unregisterListener(this)
    }
}
