/*
 * Body of the tracking job launched by ConstraintWorkerMainCoroutine, linking the count lookup to
 * the delegate future through a shared AtomicInteger.
 */
package app.constraints

import N.D0_2
import W4.q_2
import X7.x_2
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

/**
 * Waits for the value reported by [ConstraintTrackingHelper.countConstraints], stores it in
 * [resultCode] and then cancels [future] with `mayInterruptIfRunning = true`.
 */
class ConstraintCountCoroutine(
    private val taskExecutor: D0_2,
    private val request: q_2,
    private val resultCode: AtomicInteger,
    private val future: x_2<*>,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val count = ConstraintTrackingHelper.countConstraints(taskExecutor, request)
        resultCode.set(count)
        // Cancelling only after the set means the main coroutine's catch already reads a code
        // other than -256.
        future.cancel(true)
    }
}
