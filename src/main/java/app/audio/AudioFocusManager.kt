/*
 * Keeps audio focus and the audio mode in step for playback. requestFocus cancels any queued
 * release, reapplies communication mode when communicationActive is set and asks for focus through
 * focusChangeListener. scheduleFocusRelease queues an AudioFocusTask 200 ms out on the
 * single-thread scheduler. pendingDeactivation holds at most one queued task, since both methods
 * cancel the previous one before going on. modeChanged records whether updateCommunicationMode
 * switched the mode, so it only resets mode and device when it changed them.
 */
package app.audio

import app.recovery.SwitchCallback
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.callbacks.AudioFocusListener
import app.compat.CommunicationDeviceCompat
import app.concurrent.PriorityThreadFactory
import app.profile.ReceiverCompat
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class AudioFocusManager(context: Context, val callback: SwitchCallback) {
    @JvmField val playerMap = HashMap<String, AudioPlayer>()
    var focusRequest: AudioFocusRequest? = null
    @JvmField var lastAction: String? = null
    @JvmField var deactivateTimeMillis: Long? = null
    var pendingDeactivation: ScheduledFuture<*>? = null
    var modeChanged = false
    /**
     * Read by requestFocus and updateCommunicationMode; volatile so a write from another thread is
     * seen by these reads.
     */
    @Volatile var communicationActive = false

    @JvmField val scheduler: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(PriorityThreadFactory(2))
    @JvmField public val executor: ExecutorService =
        Executors.newSingleThreadExecutor(PriorityThreadFactory(3))
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val audioManager: AudioManager =
        context.getSystemService("audio") as AudioManager
    val playbackAttributes: AudioAttributes =
        AudioAttributes.Builder().setUsage(1).setContentType(1).build()
    val voiceAttributes: AudioAttributes =
        AudioAttributes.Builder().setUsage(2).setContentType(1).build()

    val focusChangeListener = AudioFocusListener(this, 2)

    fun requestFocus(): Boolean {
        // cancel(false) stops a release still waiting out its delay without interrupting one
        // already running.
        pendingDeactivation?.cancel(false)
        pendingDeactivation = null
        if (communicationActive) {
            updateCommunicationMode()
        }
        // API 26 and up build an AudioFocusRequest and keep it in focusRequest; older versions
        // request transient gain on the music stream with the same listener.
        val result = if (Build.VERSION.SDK_INT >= 26) {
            val request = ReceiverCompat.a()
                .setAudioAttributes(playbackAttributes)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build()
            focusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            )
        }
        return result == 1
    }

    fun updateCommunicationMode() {
        if (communicationActive) {
            audioManager.mode = 3
            modeChanged = true
            if (Build.VERSION.SDK_INT >= 31) {
                val communicationDevices = audioManager.availableCommunicationDevices
                // Example: with devices of types 2 and 1 available, the type 1 device is chosen;
                // if none has type 1 the device stays as it was, while the mode is still set to 3.
                val speaker = communicationDevices.firstOrNull { it.type == 1 }
                if (speaker != null) {
                    CommunicationDeviceCompat.setCommunicationDevice(audioManager, speaker)
                }
            } else {
                audioManager.isSpeakerphoneOn = false
            }
        } else {
            val audioManager = audioManager
            if (modeChanged) {
                modeChanged = false
                if (Build.VERSION.SDK_INT >= 31) {
                    audioManager.clearCommunicationDevice()
                }
                audioManager.mode = 0
            }
        }
    }

    /**
     * Called after the focus owner was cleared (its player paused or ended): with no player
     * holding focus, it is released after the usual delay.
     */
    fun updateFocus() {
        if (lastAction == null) {
            scheduleFocusRelease()
        }
    }

    fun scheduleFocusRelease() {
        pendingDeactivation?.cancel(false)
        pendingDeactivation = null
        val task = AudioFocusTask(4, this)
        pendingDeactivation = scheduler.schedule(task, 200L, TimeUnit.MILLISECONDS)
    }
}
