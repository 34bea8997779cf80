/*
 * Broadcast receiver whose behaviour depends on kind. Kind 0 ignores every broadcast, and any
 * other kind resets the shared DisguiseManager for the receiving context.
 */
package app.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.disguise.DisguiseManager;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityBroadcastReceiver extends BroadcastReceiver {
    public final int kind;

    public SecurityBroadcastReceiver(int kind) {
        this.kind = kind;
    }

    private void handleEvent(Context context, Intent intent) {
    }

    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                break;
            default:
                // These checks run only in this branch, so a kind 0 receiver accepts null
                // arguments.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                DisguiseManager.Companion.getInstance(context).reset();
                break;
        }
    }
}
