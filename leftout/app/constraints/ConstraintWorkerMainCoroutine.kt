/*
 * Races the delegate future's result against a count job that shares one AtomicInteger with it;
 * the job's write, followed by cancelling the future, is what turns a cancelled wait into an a_2
 * carrying that code.
 */
package app.constraints

import N.D0_2
import O4.u_2
import O4.v_2
import O4.w_2
import P.p_2
import W4.q_2
import Z4.a_2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the delegate and waits for its result while a separate job runs
 * [ConstraintCountCoroutine]. If the wait is cancelled after a code was recorded and the
 * future itself is cancelled, [a_2] is thrown with that code. The job is cancelled in every case.
 */
class ConstraintWorkerMainCoroutine(
    private val config: v_2,
    private val taskExecutor: D0_2,
    private val request: q_2,
) {
    suspend operator fun invoke(scope: CoroutineScope): u_2 {
        // -256 means that no code has been recorded yet.
        val constraintsResultCode = AtomicInteger(-256)
        // Created before the launch because the job is handed this same future to cancel.
        val future = config.C()
        val trackingJob = scope.launch {
            ConstraintCountCoroutine(
                taskExecutor,
                request,
                constraintsResultCode,
                future,
            )(this)
        }
        return try {
            p_2.f(future) as u_2
        } catch (e: CancellationException) {
            // Only touches the logger and the delegate's class; nothing is logged.
            val message = ConstraintTrackingHelper.TAG
            val logger = w_2.c()
            config.javaClass.toString()
            logger.javaClass
            val constraintFailed = constraintsResultCode.get() != -256
            // Example: the job stored 3 and cancelled the future, so a_2(3) is thrown; if the wait
            // was cancelled while the value is still -256, the original exception is rethrown.
            if (future.isCancelled && constraintFailed) {
                throw a_2(constraintsResultCode.get())
            }
            throw e
        } catch (e: Throwable) {
            // Only touches the logger and the delegate's class; nothing is logged.
            val message = ConstraintTrackingHelper.TAG
            val logger = w_2.c()
            config.javaClass.toString()
            logger.javaClass
            throw e
        } finally {
            // Runs on success, failure and cancellation, so the count job is cancelled before this
            // call ends.
            trackingJob.cancel(null)
        }
    }
}
