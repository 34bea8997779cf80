/*
 * Checks untyped lists of names, reads one column from a content provider query, posts
 * notifications and converts a recovery policy into millisecond thresholds. The name check in
 * parseNativeFrames is shared: validateSubscriptions runs it first and then applies a tighter
 * count and a prefix rule. showNotification changes the content while the disguise lock is active,
 * lets the application context swap the built notification, and then calls attachContentIntent so
 * that a tap reopens MainActivity with the notification id and payload.
 */
package app.media;

import kotlin.collections.builders.ListBuilder;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.CollectionsKt;
import app.disguise.DisguiseManager;
import androidx.core.app.NotificationManagerCompat;
import kotlin.io.CloseableKt;
import app.recovery2.RecoveryPolicyConfig;
import app.recovery2.WatchdogThresholds;
import kotlin.text.StringsKt;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.landevan.pro.MainActivity;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.dexterous.flutterlocalnotifications.models.NotificationDetails;
import com.dexterous.flutterlocalnotifications.models.NotificationStyle;
import com.dexterous.flutterlocalnotifications.models.styles.DefaultStyleInformation;
import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class MediaHelpers {

    /**
     * Null gives an empty set. Anything that is not a List, or a list with more than 64 entries,
     * throws. Each entry must be a String of 1 to 200 characters that matches the pattern, or the
     * call throws. Duplicates collapse in toSet, so ["a", "a"] yields {"a"}.
     */
    public static Set parseNativeFrames(Object obj) {
        if (obj == null) {
            return EmptySet.INSTANCE;
        }
        if (!(obj instanceof List) || ((List) obj).size() > 64) {
            throw new IllegalArgumentException("Invalid native frame policy");
        }
        Iterable iterable = (Iterable) obj;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (true) {
            boolean validLength = true;
            if (!it.hasNext()) {
                return CollectionsKt.toSet(arrayList);
            }
            Object next = it.next();
            boolean isString = next instanceof String;
            if (!isString) {
                throw new IllegalArgumentException("Invalid native frame policy name");
            }
            String str = (String) next;
            int length = str.length();
            // The bound is inclusive at 200: a 200-character name passes and a 201-character name
            // throws, as does an empty string.
            if (length < 1 || length >= 201) {
                validLength = false;
            }
            if (!validLength) {
                throw new IllegalArgumentException("Invalid native frame policy name");
            }
            // Only letters, digits, underscore, dot, colon and hyphen are allowed, so "a:b-1"
            // passes and "a b" throws because of the space.
            Pattern compile = Pattern.compile("[A-Za-z0-9_.:-]+");
            if (!compile.matcher((CharSequence) next).matches()) {
                throw new IllegalArgumentException("Invalid native frame policy name");
            }
            arrayList.add(str);
        }
    }

    /**
     * Returns the non-null strings of one column, in cursor order. A null cursor, or a column name
     * the cursor lacks, yields an empty list, and cells holding null are skipped rather than
     * added.
     */
    public static List queryColumnValues(ContentResolver contentResolver, Uri uri, String column, String selection, String[] projection, String[] selectionArgs) throws IOException {
        Cursor query = contentResolver.query(uri, projection, selection, selectionArgs, null);
        EmptyList emptyList = EmptyList.INSTANCE;
        if (query != null) {
            Object values;
            try {
                int columnIndex = query.getColumnIndex(column);
                if (columnIndex < 0) {
                    values = emptyList;
                } else {
                    ListBuilder collector = new ListBuilder();
                    while (query.moveToNext()) {
                        String string = query.getString(columnIndex);
                        if (string != null) {
                            collector.add(string);
                        }
                    }
                    values = CollectionsKt.build(collector);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(query, th);
                }
            }
            query.close();
            if (values != null) {
                return CollectionsKt.toList((Iterable) values);
            }
        }
        return emptyList;
    }

    public static void showNotification(Context context, NotificationDetails notificationDetails) {
        // While disguised, the notification is replaced by a neutral one
        if (DisguiseManager.lock.forContext(context).isActive()) {
            // This writes into the caller's details object, so the changes outlive this call.
            // Every rich field is cleared or reset so that none of the original content shows in
            // the shade.
            notificationDetails.title = context.getString(2131886131);
            notificationDetails.body = context.getString(2131886130);
            notificationDetails.icon = "ic_calculator_notification";
            notificationDetails.largeIcon = null;
            notificationDetails.style = NotificationStyle.Default;
            Boolean bool = Boolean.FALSE;
            notificationDetails.styleInformation = new DefaultStyleInformation(bool, bool);
            notificationDetails.actions = null;
            notificationDetails.shortcutId = null;
            notificationDetails.subText = null;
            notificationDetails.ticker = null;
            notificationDetails.color = null;
            notificationDetails.colorized = bool;
        }
        Notification createNotification = FlutterLocalNotificationsPlugin.createNotification(context, notificationDetails);
        Context applicationContext = context.getApplicationContext();
        // Only an application context that implements the provider gets to replace the
        // notification. If it returns null, the plugin-built notification is kept.
        NotificationPresentationProvider notificationPresentationProvider = applicationContext instanceof NotificationPresentationProvider ? (NotificationPresentationProvider) applicationContext : null;
        if (notificationPresentationProvider != null) {
            Notification presentNotification = notificationPresentationProvider.presentNotification(createNotification);
            if (presentNotification != null) {
                createNotification = presentNotification;
            }
        }
        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding a second one.
        NotificationManagerCompat.from(context).notify(notificationDetails.tag, notificationDetails.id, attachContentIntent(context, createNotification, notificationDetails.id, notificationDetails.payload));
    }

    public static Notification attachContentIntent(Context context, Notification notification, int id, String payload) {
        // The notification id is also the request code, so notifications with different ids get
        // separate pending intents, each carrying its own id and payload extras.
        PendingIntent activity = PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class).setAction("SELECT_NOTIFICATION").putExtra("notificationId", id).putExtra("payload", payload).addFlags(603979776), 201326592);
        return Notification.Builder.recoverBuilder(context, notification).setContentIntent(activity).build();
    }

    /**
     * Null input passes as an empty set. At most 16 names are allowed, and each must start with
     * "private-", matched case-sensitively. The count is taken after duplicates collapse, so
     * twenty entries that reduce to sixteen distinct names still pass. For example, {"private-a"}
     * is returned, while {"a"} throws.
     */
    public static Set validateSubscriptions(Object obj) {
        Set names = parseNativeFrames(obj);
        Iterable iterable = (Iterable) names;
        if (names.size() <= 16) {
            if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    if (!StringsKt.startsWith((String) it.next(), "private-", false)) {
                        throw new IllegalArgumentException("Invalid additional subscriptions");
                    }
                }
            }
            return names;
        }
        throw new IllegalArgumentException("Invalid additional subscriptions");
    }

    public static WatchdogThresholds convertRetryPolicy(RecoveryPolicyConfig recoveryPolicyConfig) {
        RecoveryPolicyConfig normalized = recoveryPolicyConfig.normalized();
        // The config is normalized before conversion, and each seconds value is multiplied by
        // 1000L, so the product is computed in long arithmetic. For example, a suspectAfterS of 30
        // becomes 30000 ms.
        return new WatchdogThresholds(normalized.suspectAfterS * 1000L, normalized.staleAfterS * 1000L, normalized.directRecoveryAfterS * 1000L, normalized.parkAfterS * 1000L);
    }
}
