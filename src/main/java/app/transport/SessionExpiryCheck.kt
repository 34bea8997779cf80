/*
 * After 60 s, removes the eventId entry and requests a sync only if the session is unchanged and
 * the entry still holds this generation; the sync runs outside the lock.
 */
package app.transport

import kotlinx.coroutines.delay

internal suspend fun PusherTransport.sessionExpiryCheck(
    sessionKey: String,
    eventId: String,
    generation: Long,
) {
    delay(60_000L)
    val shouldSync = synchronized(lock) {
        val session = config?.sessionKey
        if (session != sessionKey || bufferedEvents[eventId] != generation) {
            false
        } else {
            bufferedEvents.remove(eventId)
            true
        }
    }
    if (shouldSync) requestSync()
}
