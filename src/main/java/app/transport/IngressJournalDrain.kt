/*
 * Drains queued ingress frames into the journal, skipping frames whose session differs from the
 * configured one. A stored frame triggers requestSync. A null sequence, including one caused by a
 * RuntimeException during insert, schedules a reconnect for the frame's epoch. The limit of 1000
 * is passed only when journalEnabled.
 */
package app.transport

import android.util.Log

internal suspend fun PusherTransport.ingressJournalDrain() {
    for (frame in ingressQueue) {
        if (config?.sessionKey != frame.sessionKey) continue
        val sequence = try {
            networkMonitor.insertFrame(
                frame.sessionKey,
                frame.eventName,
                frame.data,
                if (journalEnabled) 1000L else null,
            )
        } catch (error: RuntimeException) {
            Log.e("GrapheneNativeTransport", "Unable to persist native ingress frame type=${error.javaClass.simpleName}")
            null
        }
        if (sequence == null) {
            Log.e("GrapheneNativeTransport", "Native ingress journal is full; reconnecting for mailbox recovery")
            scheduleReconnect(frame.epoch, "journal-full")
        } else {
            requestSync()
        }
    }
}
