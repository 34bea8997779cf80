package com.dexterous.flutterlocalnotifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.dexterous.flutterlocalnotifications.models.NotificationDetails;

/**
 * Stands in for the flutter_local_notifications plugin (its Android code is served by no
 * registry). Only what the app calls: building a notification from the details.
 */
public class FlutterLocalNotificationsPlugin {
    /**
     * Builds the notification the details describe: text, small icon (a drawable named by icon,
     * else the app's icon), sub text, ticker and colour, on the details' channel.
     */
    public static Notification createNotification(Context context, NotificationDetails details) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, details.channelId != null ? details.channelId : "default")
                .setContentTitle(details.title)
                .setContentText(details.body)
                .setSubText(details.subText)
                .setTicker(details.ticker)
                .setShortcutId(details.shortcutId)
                .setSmallIcon(iconId(context, details.icon));
        if (details.color != null) {
            builder.setColor(details.color);
            builder.setColorized(Boolean.TRUE.equals(details.colorized));
        }
        return builder.build();
    }

    private static int iconId(Context context, String name) {
        int id = name != null ? context.getResources().getIdentifier(name, "drawable", context.getPackageName()) : 0;
        return id != 0 ? id : context.getApplicationInfo().icon;
    }
}
