package com.landevan.pro.bravavia;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import bravavia.BravaViaManager;

/**
 * Device admin of the sensor lock (policy force-lock, res/xml/sensor_lock_admin.xml): it lets
 * BravaViaManager call DevicePolicyManager.lockNow on a shake. Enabling or removing it changes the
 * lock's prerequisites, so the running manager is reconciled.
 */
public final class BravaViaAdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context context, Intent intent) {
        refresh();
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        refresh();
    }

    private static void refresh() {
        BravaViaManager manager = BravaViaManager.instance;
        if (manager != null) {
            manager.update();
        }
    }
}
