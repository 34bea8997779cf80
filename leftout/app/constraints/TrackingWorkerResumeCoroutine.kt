/*
 * Suspend wrapper whose invoke forwards to the worker's F method and returns its result as is.
 */
package app.constraints

import androidx.work.impl.workers.ConstraintTrackingWorker
import kotlinx.coroutines.CoroutineScope

class TrackingWorkerResumeCoroutine(
    private val worker: ConstraintTrackingWorker,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Any? {
        return worker.F()
    }
}
