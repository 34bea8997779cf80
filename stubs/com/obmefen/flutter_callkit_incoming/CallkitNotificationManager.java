package com.obmefen.flutter_callkit_incoming;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Stands in for the flutter_callkit_incoming plugin's notification manager (its Android code is
 * served by no registry). Only what the app calls: the click handler of the dialog that asks the
 * user to allow call notifications.
 */
public final class CallkitNotificationManager {
    /**
     * Dialog click: the positive button opens this app's notification settings so the user can
     * allow call notifications; every button closes the dialog.
     */
    public static void a(CallkitNotificationManager manager, Activity activity, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && activity != null) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
