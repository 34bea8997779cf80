package app.transport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import okhttp3.WebSocket
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/*
 * The coroutine bodies of PusherTransport that Java starts: the classes below are the suspend
 * lambdas Java passes to `BuildersKt.launch` (`new HeartbeatLoop(t, id, ws, null)`), and
 * [TransportJobs] the launchers PusherTransport itself calls. The trailing Continuation argument of
 * each constructor is the completion the Java callers pass (always null); it is unused.
 */

/** The socket's last activity time, under the name the .kt bodies use. */
internal var PusherTransport.lastActivityTime: Long
    get() = lastActivityAt
    set(value) {
        lastActivityAt = value
    }

/** Ping/pong watchdog of one socket (see heartbeatLoop). */
class HeartbeatLoop(
    private val t: PusherTransport,
    private val socketId: Long,
    private val socket: WebSocket,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.heartbeatLoop(t, socketId, socket)
}

/** Re-syncs a buffered frame that Dart has not confirmed within 60 seconds. */
class SessionExpiryCheck(
    private val t: PusherTransport,
    private val sessionKey: String,
    private val eventId: String,
    private val generation: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = t.sessionExpiryCheck(sessionKey, eventId, generation)
}

/** Follow-up of the primary subscribe: reconnects when the subscription never succeeds. */
class PostSubscribeJob(
    private val t: PusherTransport,
    private val generation: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = t.subscriptionTimeoutCheck(generation)
}

/** Stops a transport for good (see receiveLoop). */
class ReceiveLoop(
    private val t: PusherTransport,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = t.receiveLoop()
}

/**
 * Stops the transport: closes the socket, drops the config and sink, stops route tracking and the
 * journal writer, then cancels every job of its scope. The journal keeps its rows.
 */
internal suspend fun PusherTransport.shutdown() {
    val drain: Job?
    synchronized(lock) {
        serviceRunning = false
        hostConnected = false
        reconnectJob?.cancel()
        reconnectJob = null
        resetConnectionState()
        setConnectionState(ConnectionState.DISCONNECTED)
        config = null
        sink = null
        bufferedEvents.clear()
        drain = ingressJob
        ingressJob = null
    }
    routeMonitor.unregister()
    ingressQueue.close()
    drain?.cancelAndJoin()
    scope.coroutineContext[Job]?.cancel()
}

/** Launchers for the suspend bodies PusherTransport (Java) starts. */
object TransportJobs {
    /** The frame queue between the socket thread and the journal writer. */
    @JvmStatic
    fun newIngressQueue(): Channel<PendingFrame> = Channel(Channel.UNLIMITED)

    /** Queues one inbound frame for the journal; false once the queue is closed. */
    @JvmStatic
    fun enqueue(t: PusherTransport, frame: PendingFrame): Boolean = t.ingressQueue.trySend(frame).isSuccess

    @JvmStatic
    fun launchConnect(t: PusherTransport, delayMs: Long, reason: String): Job =
        t.scope.launch { t.connectAttempt(delayMs, reason) }

    @JvmStatic
    fun launchHandoverCheck(t: PusherTransport, route: Route?): Job = t.scope.launch { t.networkHandoverCheck(route) }

    @JvmStatic
    fun launchIngressDrain(t: PusherTransport): Job = t.scope.launch { t.ingressJournalDrain() }

    /** shutdown() for Java callers that drive it with their own continuation. */
    @JvmStatic
    fun shutdown(t: PusherTransport, completion: Continuation<Unit>): Any? =
        suspend { t.shutdown() }.startCoroutineUninterceptedOrReturn(completion)
}

/**
 * Follow-up of an auxiliary subscribe: when the server has not confirmed the subscription within
 * 30 seconds, the subscription is dropped, reported to the failure handler and made again.
 */
class SizeSelector(
    private val manager: ChannelManager,
    private val channel: String,
    private val subscription: ChannelSubscription,
    private val socket: WebSocket,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(30_000L)
        synchronized(manager.lock) {
            if (!manager.isCurrent(channel, subscription, socket) || subscription.ready) return
            subscription.cancel()
        }
        manager.failureHandler.invoke(java.util.concurrent.TimeoutException("Auxiliary subscription timed out"))
        synchronized(manager.lock) { manager.syncSubscriptions() }
    }
}
