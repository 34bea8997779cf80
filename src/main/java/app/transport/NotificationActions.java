/*
 * A fixed set holding the two notification-selection action names, for membership checks.
 */
package app.transport;


import java.util.Set;
import kotlin.collections.ArraysKt;

public abstract class NotificationActions {
    public static final Set<String> notificationActions = ArraysKt.toSet(new String[]{"SELECT_NOTIFICATION", "SELECT_FOREGROUND_NOTIFICATION"});
}
