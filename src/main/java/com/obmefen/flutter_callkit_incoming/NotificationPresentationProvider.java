package com.obmefen.flutter_callkit_incoming;

import android.app.Notification;

/**
 * Implemented by an application that may present a notification differently before it is posted
 * (e.g. in a neutral form while the app is disguised). Null keeps the original.
 */
public interface NotificationPresentationProvider {
    Notification presentNotification(Notification notification);
}
