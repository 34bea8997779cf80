package com.dexterous.flutterlocalnotifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.media.MediaHelpers;
import com.dexterous.flutterlocalnotifications.models.NotificationDetails;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Stands in for the app's fork of the flutter_local_notifications plugin (its Android code is
 * served by no registry). Only what the app calls: building a notification from the details, and
 * the channel's show, which the fork hands to the app's own showNotification.
 */
public class FlutterLocalNotificationsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private Context context;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "dexterous.com/flutter/local_notifications");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /** show: id, title, body and payload, with the channel, icon and tag under platformSpecifics. */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"show".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Map<?, ?> arguments = (Map<?, ?>) call.arguments;
        Map<?, ?> specifics = arguments.get("platformSpecifics") instanceof Map ? (Map<?, ?>) arguments.get("platformSpecifics") : Map.of();
        NotificationDetails details = new NotificationDetails();
        details.id = ((Number) arguments.get("id")).intValue();
        details.title = (String) arguments.get("title");
        details.body = (String) arguments.get("body");
        details.payload = (String) arguments.get("payload");
        details.channelId = (String) specifics.get("channelId");
        details.icon = (String) specifics.get("icon");
        details.tag = (String) specifics.get("tag");
        MediaHelpers.showNotification(context, details);
        result.success(null);
    }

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
