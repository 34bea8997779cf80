/*
 * Suspend wrapper that hands the delegate config, task executor and request to the worker's E
 * method and returns whatever it produces.
 */
package app.constraints

import N.D0_2
import O4.v_2
import W4.q_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlinx.coroutines.CoroutineScope

class TrackingWorkerSetupCoroutine(
    private val worker: ConstraintTrackingWorker,
    private val config: v_2,
    private val taskExecutor: D0_2,
    private val request: q_2,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Any? {
        return worker.E(config, taskExecutor, request)
    }
}
