/*
 * Holds the tag read in ConstraintWorkerMainCoroutine's catch blocks and the lookup that
 * ConstraintCountCoroutine awaits before storing a code and cancelling the delegate.
 */
package app.constraints

import N.D0_2
import O4.w_2
import S4.b_2
import S4.k_2
import W4.q_2
import Z4.j_2
import ga.O
import ga.s_2

object ConstraintTrackingHelper {
    val TAG: String = w_2.e("ConstraintTrkngWrkr")

    /**
     * Builds a flow from the state tracked for [task], waits for its first element and
     * returns the int that element carries.
     */
    suspend fun countConstraints(taskExecutor: D0_2, task: q_2): Int {
        val taskResult = taskExecutor.t(task)
        val flow = s_2(taskResult, j_2(task, null), 1)
        val wrapper = k_2(flow, 1)
        // Any first element that is not a b_2 fails this cast.
        return (O.i(wrapper) as b_2).a
    }
}
