/*
 * Static factories for NotificationChannel objects and a Locale.LanguageRange. The argument is the
 * visible channel name, except in createNexoChannel, where it is the channel id and the name is
 * fixed.
 */
package app.transport;

import android.app.NotificationChannel;

import java.util.Locale;

public abstract class NotificationChannels {
    public static NotificationChannel createLiveLocationChannel(String str) {
        // Importance 2 is IMPORTANCE_LOW; createNexoChannel uses 4, which is IMPORTANCE_HIGH.
        return new NotificationChannel("arx_graphene_live_location", str, 2);
    }

    public static Locale.LanguageRange createLanguageRange(String str) {
        return new Locale.LanguageRange(str);
    }

    // Intentionally empty.
    public static void noop() {
    }

    public static NotificationChannel createMessagingChannel(String str) {
        return new NotificationChannel("arx_graphene_messaging", str, 2);
    }

    public static NotificationChannel createNexoChannel(String str) {
        return new NotificationChannel(str, "Nexo", 4);
    }

    public static NotificationChannel createBravaViaChannel(String str) {
        return new NotificationChannel("arx_sensor_lock", str, 2);
    }
}
