package app.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.transport.NotificationChannels;

import com.landevan.pro.MainActivity;
import com.landevan.pro.R;

/**
 * Location-type foreground service that keeps the app allowed to read the device location while
 * the user shares a live location. The live_location channel starts it with START (notification
 * title and body as extras) and ends it with STOP; like the call microphone service it is never
 * recreated by the system on its own.
 */
public final class LiveLocationService extends Service {
    private static final String TAG = "LiveLocationService";
    private static final String ACTION_START = "com.landevan.pro.location.LiveLocationService.START";
    private static final String ACTION_STOP = "com.landevan.pro.location.LiveLocationService.STOP";
    /** The channel NotificationChannels.createLiveLocationChannel creates. */
    private static final String CHANNEL_ID = "arx_graphene_live_location";
    private static final int NOTIFICATION_ID = 1096303426;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = NotificationChannels.createLiveLocationChannel(getString(R.string.live_location_channel_name));
        channel.setShowBadge(false);
        channel.setSound(null, null);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (intent == null || !ACTION_START.equals(action)) {
            // STOP, an unknown action or a restart without intent all end the service.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        try {
            ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(title != null ? title : "", body != null ? body : ""),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            Log.i(TAG, "Live location foreground service started");
        } catch (RuntimeException error) {
            Log.w(TAG, "Live location start rejected (type=" + error.getClass().getSimpleName() + ")");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification(String title, String body) {
        Intent tapIntent = new Intent(this, MainActivity.class);
        tapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_stat_arx)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
