package com.landevan.pro.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.messaging.TaskRunnable
import java.util.concurrent.Executors

/**
 * Restores the messaging service after a reboot or an app update, when it was wanted before
 * (TaskRunnable kind 16 decides and starts it). The work runs on a one-off executor while the
 * broadcast is held open with goAsync; kind 16 finishes it and shuts the executor down.
 */
class GrapheneBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val executor = Executors.newSingleThreadExecutor()
                executor.execute(TaskRunnable(context, goAsync(), executor, 16))
            }
        }
    }
}
