/*
 * Keeps a foreground service running only while MessagingRuntime reports it as desired. It posts
 * its ongoing notification first, then either starts the engine or shuts itself down. onCreate and
 * onStartCommand run the same check: they push the desired flag into the application's runtime,
 * copy it into settings and securityState, and call startRuntime only when it is true. onDestroy
 * undoes all of these flags. startRuntime turns a failed engine start into a stored request to
 * stop. Every step casts the application to GrapheneAdmissionApplication, so the app must use that
 * class.
 */
package com.landevan.pro.runtime

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.autofill.NotificationHelpers
import app.transport.MessagingRuntime
import app.transport.NotificationChannels
import com.landevan.pro.MainActivity
import com.landevan.pro.R
import com.landevan.pro.security.GrapheneAdmissionApplication
import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider

/**
 * Foreground Service that keeps the Graphene messaging runtime alive
 * in the background while the service is desired, and stops itself otherwise.
 */
class GrapheneMessagingService : Service() {

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "Graphene messaging service created")
        // The channel is set up before the notification is shown, because from Android O a
        // notification is posted to a channel that must already exist.
        createNotificationChannel()
        showForegroundNotification()
        // running is set to true even when the desire check below stops the service at once;
        // onDestroy sets it back to false.
        MessagingRuntime.running.set(true)

        (application as GrapheneAdmissionApplication)
            .runtime.value.setEnabled(MessagingRuntime.isServiceDesired(this))
        // When the service is not desired, it clears the running and active flags, removes its
        // notification and stops itself without starting the engine.
        if (!MessagingRuntime.isServiceDesired(this)) {
            (application as GrapheneAdmissionApplication).settings.setServiceRunning(false)
            (application as GrapheneAdmissionApplication).securityState.setServiceActive(false)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return
        }
        (application as GrapheneAdmissionApplication).settings.setServiceRunning(true)
        (application as GrapheneAdmissionApplication).securityState.setServiceActive(true)
        startRuntime()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "Graphene messaging service start requested (startId=$startId)")
        // The notification is shown again on every start request, before the desire check, so it
        // is always up while the service decides whether to stay.
        showForegroundNotification()
        (application as GrapheneAdmissionApplication)
            .runtime.value.setEnabled(MessagingRuntime.isServiceDesired(this))

        if (!MessagingRuntime.isServiceDesired(this)) {
            (application as GrapheneAdmissionApplication).settings.setServiceRunning(false)
            (application as GrapheneAdmissionApplication).securityState.setServiceActive(false)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            // START_NOT_STICKY keeps the system from recreating a service that has chosen to stop.
            return START_NOT_STICKY
        }
        (application as GrapheneAdmissionApplication).settings.setServiceRunning(true)
        (application as GrapheneAdmissionApplication).securityState.setServiceActive(true)
        startRuntime()

        // If the system kills us we want to be restarted.
        return START_STICKY
    }

    override fun onDestroy() {
        Log.i(TAG, "Graphene messaging service destroyed")
        (application as GrapheneAdmissionApplication).settings.setServiceRunning(false)
        (application as GrapheneAdmissionApplication).securityState.setServiceActive(false)
        (application as GrapheneAdmissionApplication)
            .runtime.value.setEnabled(false)
        MessagingRuntime.running.set(false)
        super.onDestroy()
    }

    // ── Internal helpers ───────────────────────────────────────────────────────

    private fun startRuntime() {
        try {
            // Any RuntimeException from reading the policy or starting its engine is caught here,
            // so a failed start never escapes into onCreate or onStartCommand.
            val policy = (application as GrapheneAdmissionApplication).policy.value
            policy.startEngine()
        } catch (exception: RuntimeException) {
            Log.e(TAG, "Unable to start the Graphene messaging runtime", exception)
            try {
                // Mark the service as no longer desired and stop it.
                if (!getSharedPreferences("arx_graphene_messaging_runtime", Context.MODE_PRIVATE).edit()
                        .putBoolean("service_desired", false).commit()
                ) {
                    throw IllegalStateException("Unable to persist Graphene messaging service state")
                }
                MessagingRuntime.updateStatus("stopped")
                stopService(Intent(this, GrapheneMessagingService::class.java))
            } catch (clearException: RuntimeException) {
                Log.e(
                    TAG,
                    "Unable to clear the failed Graphene messaging runtime request",
                    clearException,
                )
            }
            // Removes the notification and stops the service whether or not the stored flag could
            // be cleared.
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelpers.prepareChannel()
            val channel = NotificationChannels.createMessagingChannel(getString(R.string.graphene_messaging_channel_name)).apply {
                description = getString(R.string.graphene_messaging_channel_description)
                NotificationHelpers.hideBadge(this)
                NotificationHelpers.disableVibration(this)
                NotificationHelpers.clearSound(this)
                NotificationHelpers.setLockscreenPublic(this)
            }
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(channel)
        }
    }

    private fun showForegroundNotification() {
        val openApp = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new copy on top of it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            openApp,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val notification = NotificationCompat.Builder(this, "arx_graphene_messaging")
            .apply {
                setContentTitle(getString(R.string.graphene_messaging_service_name))
                setContentText(getString(R.string.graphene_messaging_service_description))
                setSmallIcon(R.drawable.ic_stat_arx)
                setContentIntent(pendingIntent)
                setCategory(Notification.CATEGORY_SERVICE)
                setOngoing(true)
                setOnlyAlertOnce(true)
                setSilent(true)
                setVisibility(Notification.VISIBILITY_PUBLIC)
                setPriority(Notification.PRIORITY_LOW)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }
            .build()
        // If the application context implements NotificationPresentationProvider, its presented
        // form replaces the notification; otherwise the built notification is used as is.
        val displayedNotification =
            (applicationContext as? NotificationPresentationProvider)
                ?.presentNotification(notification) ?: notification

        ServiceCompat.startForeground(
            this,
            1096304466,
            displayedNotification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            } else {
                0
            },
        )
    }

    private companion object {
        const val TAG = "GrapheneMessagingSvc"
    }
}
