/*
 * After 30 s, schedules a reconnect if this generation is still active yet not CONNECTED.
 */
package app.transport

import kotlinx.coroutines.delay

internal suspend fun PusherTransport.subscriptionTimeoutCheck(generation: Long) {
    delay(30_000L)
    if (checkActiveConnection(generation, null) && connectionState != ConnectionState.CONNECTED) {
        scheduleReconnect(generation, "subscription-timeout")
    }
}
