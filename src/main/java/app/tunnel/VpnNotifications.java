/*
 * Builds and posts the ongoing notification for the VPN tunnel. buildNotification picks the body
 * text from the watchdog content and adds a tap target that opens MainActivity. When asked, it
 * also adds a turn-off action aimed at the service class, then lets the application context
 * restyle the result. show posts it under the fixed notificationId, so each call replaces the
 * previous notification.
 */
package app.tunnel;

import app.recovery2.WatchdogNotificationContent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.landevan.pro.MainActivity;
import com.landevan.pro.R;
import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider;

import kotlin.jvm.internal.Intrinsics;

public final class VpnNotifications {
    public final Context context;
    /**
     * Every show reuses this id, so the system updates one notification rather than adding more.
     */
    public final int notificationId;
    public final Class serviceClass;

    public VpnNotifications(Context context, int notificationId, Class serviceClass) {
        this.context = context;
        this.notificationId = notificationId;
        this.serviceClass = serviceClass;
    }

    public final Notification buildNotification(String label, WatchdogNotificationContent content) {
        Intrinsics.checkNotNullParameter(label, "label");
        Context ctx = this.context;
        Intent intentAddFlags = new Intent(ctx, (Class<?>) MainActivity.class).addFlags(335544320);
        Intrinsics.checkNotNullExpressionValue(intentAddFlags, "addFlags(...)");
        PendingIntent activity = PendingIntent.getActivity(ctx, 0, intentAddFlags, 67108864 | 134217728);
        int stringRes = R.string.vpn_notification_active;
        // Null content keeps the default active text. Each of the seven contentKey ordinals maps
        // to its own string, and any other ordinal throws NoWhenBranchMatchedException.
        if (content != null) {
            switch (content.contentKey.ordinal()) {
                case 0:
                    stringRes = R.string.vpn_notification_handed_off_to_audio_call;
                    break;
                case 1:
                    stringRes = R.string.vpn_notification_handed_off_to_other_display;
                    break;
                case 2:
                    stringRes = R.string.vpn_notification_presenting_in_split_screen;
                    break;
                case 3:
                    stringRes = R.string.vpn_notification_paused_while_in_background;
                    break;
                case 4:
                    stringRes = R.string.vpn_notification_paused_other_app_not_finished;
                    break;
                case 5:
                    stringRes = R.string.vpn_notification_paused_handling_a_call;
                    break;
                case 6:
                    stringRes = R.string.vpn_notification_in_picture_in_picture;
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        }
        String string = ctx.getString(stringRes);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // On Android 8 and later, the notification is shown only if a channel with this id has
        // been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "arx_vpn_tunnel");
        builder.setContentTitle(label);
        builder.setContentText(string);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Repeating the text in a big-text style lets a long message expand instead of being cut
        // to one line.
        style.bigText(string);
        builder.setStyle(style);
        builder.setSmallIcon(R.drawable.ic_vpn_status);
        // Ongoing keeps the notification from being swiped away, and only-alert-once stops repeat
        // updates under the same id from alerting again.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        builder.setVisibility(-1);
        builder.setContentIntent(activity);
        // The turn-off action appears only when content is given and asks for it; its intent goes
        // to serviceClass with the PLACEMENT_TURN_OFF action.
        if (content != null && content.turnOffAction) {
            Intent intent = new Intent(ctx, this.serviceClass).setAction("com.landevan.pro.vpn.PLACEMENT_TURN_OFF");
            Intrinsics.checkNotNullExpressionValue(intent, "setAction(...)");
            PendingIntent service = PendingIntent.getService(ctx, 1, intent, 67108864 | 134217728);
            builder.addAction(0, ctx.getString(R.string.vpn_turn_off), service);
        }
        Notification built = builder.build();
        Intrinsics.checkNotNullExpressionValue(built, "build(...)");
        Context applicationContext = ctx.getApplicationContext();
        // If the application context implements NotificationPresentationProvider, it may replace
        // the notification; a null answer keeps the one built here.
        NotificationPresentationProvider notificationPresentationProvider = applicationContext instanceof NotificationPresentationProvider ? (NotificationPresentationProvider) applicationContext : null;
        if (notificationPresentationProvider != null) {
            Notification presented = notificationPresentationProvider.presentNotification(built);
            if (presented != null) {
                built = presented;
            }
        }
        return built;
    }

    public final void show(String label, WatchdogNotificationContent content) {
        Intrinsics.checkNotNullParameter(label, "label");
        // content must be non-null here, even though buildNotification accepts null.
        Intrinsics.checkNotNullParameter(content, "content");
        try {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.notify(this.notificationId, buildNotification(label, content));
            }
        } catch (RuntimeException e) {
            Log.w("VpnNotifications", "could not update the VPN notification", e);
        }
    }
}
