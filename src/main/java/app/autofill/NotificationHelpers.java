/*
 * Static one-line wrappers around Android notification-channel and builder calls. It also has a
 * few unrelated helpers for bitmap color space, fill and save responses, and reading a file as
 * UTF-8. Each method forwards its arguments, or a fixed value, to the framework or java.nio call
 * it wraps.
 */
package app.autofill;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveInfo;
import android.view.autofill.AutofillId;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public abstract class NotificationHelpers {
    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void clearSound(NotificationChannel channel) {
        // Passing null for both the sound and its audio attributes leaves the channel silent.
        channel.setSound(null, null);
    }

    public static void setLockscreenPublic(NotificationChannel channel) {
        channel.setLockscreenVisibility(1);
    }

    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    // Importance 2 is low: no sound
    public static NotificationChannel newOngoingCallChannel() {
        // The channel id and name are fixed, so every call builds a channel with the same id.
        return new NotificationChannel("arx_call_ongoing", "Ongoing calls", 2);
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static FillResponse.Builder newFillResponseBuilder() {
        return new FillResponse.Builder();
    }

    public static BufferedReader openUtf8Reader(Path path) throws IOException {
        // The reader decodes UTF-8 and must be closed by the caller. An IOException from opening
        // the file propagates.
        return Files.newBufferedReader(path, StandardCharsets.UTF_8);
    }

    public static void doNothing() {
    }

    /** The messaging service's channel step before it builds the channel: nothing to prepare (as doNothing). */
    public static void prepareChannel() {
    }

    /** The call service's channel step before it builds the channel: nothing to prepare (as doNothing). */
    public static void prepareOngoingCallChannel() {
    }

    public static void setGroupAlertBehavior(Notification.Builder builder, int i) {
        // The int is passed through to setGroupAlertBehavior unchanged.
        builder.setGroupAlertBehavior(i);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Only affects decodes that use these options afterwards. Pair it with srgbColorSpace to
        // request sRGB output.
        options.inPreferredColorSpace = colorSpace;
    }

    public static void setOptionalIds(SaveInfo.Builder builder, AutofillId[] optionalIds) {
        builder.setOptionalIds(optionalIds);
    }
}
