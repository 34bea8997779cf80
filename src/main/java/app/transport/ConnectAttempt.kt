/*
 * Makes one websocket connection attempt after an optional wait, whose length in milliseconds is
 * given by the generation parameter. Under lock it gives up unless a config exists and both
 * service and host are up. Otherwise it bumps the transport's generation, marks the state
 * CONNECTING and opens the socket with a listener tagged with that generation and session key.
 */
package app.transport

import android.os.SystemClock
import android.util.Log
import app.graphics.NativeSocketState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URI

internal suspend fun PusherTransport.connectAttempt(generation: Long, reason: String) {
    if (generation > 0L) delay(generation)
    synchronized(lock) { reconnectJob = null }
    Log.i("GrapheneNativeTransport", "Native transport connect attempt reason=$reason attempt=$reconnectAttempts")

    synchronized(lock) {
        val nextConfig = config ?: return@synchronized
        if (!serviceRunning || !hostConnected) return@synchronized

        resetConnectionState()
        // This new generation is the value the 20 s timer later passes to checkActiveConnection.
        val connectGeneration = ++this.generation
        lastActivityTime = SystemClock.elapsedRealtime()
        setConnectionState(ConnectionState.CONNECTING)
        val builder = okhttp3.Request.Builder()
        builder.url(
            URI(
                nextConfig.scheme,
                null,
                nextConfig.host,
                nextConfig.port,
                "/app/${nextConfig.key}",
                "client=dart&version=1.2.2&protocol=7",
                null
            ).toASCIIString()
        )
        val request = builder.build()
        activeSocket = defaultClient.newWebSocket(
            request,
            NativeSocketState(this, connectGeneration, nextConfig.sessionKey),
        )
        pingTimeoutJob = scope.launch {
            // After 20 s, a reconnect is scheduled if this generation is still active but not yet
            // CONNECTED.
            delay(20_000L)
            if (checkActiveConnection(connectGeneration, null) && connectionState != ConnectionState.CONNECTED) {
                scheduleReconnect(connectGeneration, "connect-timeout")
            }
        }
    }
}
