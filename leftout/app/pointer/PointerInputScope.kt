/*
 * Suspends a pointer handler's coroutine until an event pass arrives, and lends it the owning
 * node's density conversions. awaitEventPass parks a continuation and records the requested pass
 * for whoever resumes it later. withTimeout arms a timer on the node's scope that fails that
 * parked continuation with TimeoutException. When this scope is itself resumed, it leaves the
 * owner's pendingScopes under nodeLock and then passes the result to callerContinuation.
 */
package app.pointer

import S1.c_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import v1.g_2
import w1.J0_2

internal class PointerInputScope(
    private val owner: PointerLayoutNode,
    private val callerContinuation: CancellableContinuation<Any?>
) : c_2, Continuation<Any?> {

    override val context: CoroutineContext = EmptyCoroutineContext

    private val density = owner
    var pointerEventPass: PointerEventPass = PointerEventPass.Main
    var continuation: CancellableContinuation<Any?>? = null

    override fun Q(): Float = density.Q()
    override fun a(): Float = density.a()

    /**
     * V and L scale by the owner's a() themselves instead of delegating: with a() = 2, V(3) is 6
     * and L(6) is 3.
     */
    override fun V(value: Float): Float = density.a() * value
    override fun L(value: Float): Float = value / density.a()

    override fun a0(value: Float): Int = density.a0(value)
    override fun I(value: Int): Float = density.I(value)
    override fun h0(value: Long): Float = density.h0(value)
    override fun r(value: Long): Long = density.r(value)
    override fun w(value: Long): Float = density.w(value)
    override fun e0(value: Long): Long = density.e0(value)
    override fun q(value: Float): Long = density.q(value)
    override fun E(value: Float): Long = density.E(value)

    // Half of the amount by which the minimum touch target exceeds the node's size, per axis.
    fun computeOffset(): Long {
        val touchTargetSize = owner.e0(g_2.v(owner).S.d())
        val size = owner.size
        // The touch target is read as float bits but the node size as integers; for example,
        // target 48x48 and size 40x30 give offsets 4 and 9.
        val horizontal = max(0f, Float.fromBits((touchTargetSize shr 32).toInt()) - (size shr 32).toInt()) / 2f
        val vertical = max(0f, Float.fromBits((touchTargetSize and 4294967295L).toInt()) - (size and 4294967295L).toInt()) / 2f

        val offsetX = horizontal.toRawBits().toLong()
        val offsetY = vertical.toRawBits().toLong()
        // X goes into the high 32 bits as raw float bits and Y into the low 32; the mask stops Y's
        // sign bits from overwriting X.
        return (offsetX shl 32) or (offsetY and 4294967295L)
    }

    suspend fun awaitEventPass(pointerEventPass: PointerEventPass): Any? {
        return suspendCancellableCoroutine { cont ->
            this.pointerEventPass = pointerEventPass
            this.continuation = cont
        }
    }

    fun getViewConfiguration(): J0_2 = g_2.v(owner).S

    suspend fun <T> withTimeout(timeoutMillis: Long, block: suspend PointerInputScope.() -> T): T {
        // A zero or negative timeout fails the pending wait at once, before block runs.
        if (timeoutMillis <= 0L) {
            continuation?.resumeWith(Result.failure(TimeoutException(timeoutMillis)))
        }
        // Fails the pending event wait once the timeout has elapsed.
        val job = owner.coroutineScope.launch {
            // The two delays add up to timeoutMillis, but below 8 ms the first returns
            // immediately, so a timeout of 5 waits 8 ms.
            delay(timeoutMillis - 8L)
            delay(8L)
            continuation?.resumeWith(Result.failure(TimeoutException(timeoutMillis)))
        }

        try {
            return block()
        } finally {
            // Cancelling in finally keeps the timer from failing a later wait after block has
            // returned or thrown.
            job.cancel(TimeoutJobCancellation)
        }
    }

    override fun resumeWith(result: Result<Any?>) {
        synchronized(owner.nodeLock) {
            owner.pendingScopes.remove(this)
        }
        // The lock is already released here, so the caller resumes without holding nodeLock.
        callerContinuation.resumeWith(result)
    }
}
