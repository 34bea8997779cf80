package app.transport;

import E9.l_2;

import java.util.Set;

public abstract class NotificationActions {
    /**
     * Fixed set of the two notification action strings; lookups must match exactly.
     */
    public static final Set<String> notificationActions = l_2.B0(new String[]{"SELECT_NOTIFICATION", "SELECT_FOREGROUND_NOTIFICATION"});
}
