package app.transport

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import okhttp3.WebSocket
import org.json.JSONObject

/**
 * Heartbeat-watchdog coroutine for the socket identified by [socketId].
 *
 * Every 60 seconds it sends a Pusher ping. A reconnect is scheduled if
 * the last socket activity is at least 5 minutes old, if the ping cannot
 * be sent, or if a pong is still awaited 10 seconds after the ping.
 * The loop returns as soon as the coroutine is cancelled or [socket]
 * is no longer the transport's active connection.
 */
internal suspend fun CoroutineScope.heartbeatLoop(
    t: PusherTransport,
    socketId: Long,
    socket: WebSocket,
) {
    if (!isActive || !t.checkActiveConnection(socketId, socket)) return
    delay(60_000L)
    while (true) {
        val now = SystemClock.elapsedRealtime()
        val timedOut =
            synchronized(t.lock) {
                // A replaced socket yields false here, so no reconnect is scheduled; the loop
                // still waits ten seconds and then exits at the active-connection check.
                if (!t.isActiveConnection(socketId, socket)) return@synchronized false
                if (now - t.lastActivityTime >= 300_000L) {
                    return@synchronized true
                }
                t.awaitingPong = true
                // Stamps the time the ping goes out; the pong check after the ten-second wait
                // measures its elapsed time from this value.
                t.lastConnectedTime = now
                val ping =
                    JSONObject()
                        .put("event", "pusher:ping")
                        .put("data", JSONObject())
                // A ping that cannot be sent counts as a timeout
                !socket.send(ping.toString())
            }
        if (timedOut) {
            t.scheduleReconnect(socketId, "heartbeat-timeout")
            return
        }
        delay(10_000L)
        val stillAwaiting =
            synchronized(t.lock) {
                t.isActiveConnection(socketId, socket) &&
                    t.awaitingPong &&
                    SystemClock.elapsedRealtime() - t.lastConnectedTime >= 10_000L
            }
        if (stillAwaiting) {
            t.scheduleReconnect(socketId, "heartbeat-timeout")
            return
        }
        // Ends the loop quietly, without a reconnect, when the socket stopped being active during
        // the wait.
        if (!isActive || !t.checkActiveConnection(socketId, socket)) return
        delay(60_000L)
    }
}
