package com.landevan.pro.bravavia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import com.landevan.pro.MainActivity;
import com.landevan.pro.R;

import app.receiver.SizeSelector;
import bravavia.BravaViaManager;
import bravavia.BravaViaStatus;

/**
 * Foreground service that keeps the shake sensor of the sensor lock alive (notification 3618).
 * It hands itself to the shared BravaViaManager, which registers the accelerometer while the
 * service runs and stops it once neither the setting nor a test needs it. Screen-off and
 * user-present broadcasts (SizeSelector kind 8) pause and resume sensing; the manager's refresh
 * tick runs while the service lives.
 */
public final class BravaViaService extends Service {
    public static final int NOTIFICATION_ID = 3618;
    public static final String CHANNEL_ID = "arx_sensor_lock";

    public BravaViaManager runtime;
    /** The status the notification shows; the manager reposts it only when this changes. */
    public BravaViaStatus state;
    private SizeSelector screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        BravaViaManager manager = BravaViaManager.instance;
        if (manager == null) {
            manager = new BravaViaManager(getApplicationContext());
            BravaViaManager.instance = manager;
        }
        runtime = manager;
        state = manager.getStatus();
        NotificationManager notifications = getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.sensor_lock_channel_name), NotificationManager.IMPORTANCE_LOW));
        ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(state),
                Build.VERSION.SDK_INT >= 34 ? ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE : 0);
        manager.service = this;
        manager.serviceRunning = true;
        manager.serviceStopping = false;
        manager.startPending = false;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new SizeSelector(this, 8);
        registerReceiver(screenReceiver, filter);
        manager.update();
        manager.handler.post(manager.refreshTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while running only reconciles; the manager stops the service when unneeded.
        runtime.startPending = false;
        runtime.update();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        BravaViaManager manager = runtime;
        manager.handler.removeCallbacks(manager.refreshTask);
        manager.unregister();
        if (manager.service == this) {
            manager.service = null;
        }
        manager.serviceRunning = false;
        manager.serviceStopping = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The ongoing notification for a status; a tap opens the app. */
    public Notification buildNotification(BravaViaStatus status) {
        PendingIntent open = PendingIntent.getActivity(this, NOTIFICATION_ID,
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int text = status == BravaViaStatus.ACTIVE ? R.string.sensor_lock_notification_active
                : status == BravaViaStatus.TESTING ? R.string.sensor_lock_notification_testing
                : R.string.sensor_lock_notification_paused;
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.sensor_lock_notification_title))
                .setContentText(getString(text))
                .setContentIntent(open)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }
}
