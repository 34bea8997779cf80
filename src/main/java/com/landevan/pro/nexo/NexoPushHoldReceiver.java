/*
 * Starts NexoPushHoldService for a broadcast whose "type" extra is in PushHoldTypes.types, but
 * only when the app process is not in the foreground. The service receives the arrival time as an
 * extra.
 */
package com.landevan.pro.nexo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.nexo.PushHoldTypes;

import java.util.Set;

public final class NexoPushHoldReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Nothing to hold while the app is in the foreground.
        if (info.importance <= 100) {
            return;
        }

        String stringExtra = intent.getStringExtra("type");
        Set types = PushHoldTypes.types;
        if (types.contains(stringExtra)) {
            try {
                context.startService(new Intent(context, NexoPushHoldService.class).putExtra("arrival", System.currentTimeMillis()));
            } catch (RuntimeException e) {
                Log.w("NexoPushHold", "hold not started: " + e.getClass().getSimpleName());
            }
        }
    }
}
