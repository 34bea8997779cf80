/*
 * After a 750 ms settle delay, acts only if the route differs or retryOnFailure is off, then
 * records the route and turns retryOnFailure on. Teardown runs only if retryOnFailure was already
 * on, and with no route the connect waits 60 s.
 */
package app.transport

import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun PusherTransport.networkHandoverCheck(route: Route?) {
    delay(750L)
    synchronized(lock) {
        if (retryPolicy != route || !retryOnFailure) {
            val changed = retryOnFailure
            retryPolicy = route
            retryOnFailure = true
            if (hostConnected && serviceRunning) {
                if (changed) {
                    Log.i("GrapheneNativeTransport", "Native transport default network route changed")
                    defaultClient.connectionPool.evictAll()
                    reconnectAttempts = 0
                    resetConnectionState()
                    setConnectionState(ConnectionState.DISCONNECTED)
                }
                scheduleConnect(if (route == null) 60_000L else 0L, "network-handover")
            }
        }
    }
}
