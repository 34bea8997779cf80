package app.vpn.bridge

import app.recovery2.PlacementViewSummary
import app.recovery2.RecoveryPolicyConfig

/**
 * What one placement snapshot from the API says: the parsed placement (the placement view the
 * shared placement parser returns), its summary for the recovery loop, the recovery policy and
 * token the server sent, the next poll delay and the ETag.
 */
class PlacementObservation(
    @JvmField val placement: Any,
    @JvmField val view: PlacementViewSummary,
    @JvmField val recoveryPolicy: RecoveryPolicyConfig?,
    @JvmField val pollAfterSeconds: Int?,
    @JvmField val etag: String?,
    @JvmField val recoveryToken: RecoveryTokenData?,
) {
    /** Holds a recovery token, so nothing of it is printed. */
    override fun toString(): String = "PlacementObservation(pollAfterSeconds=$pollAfterSeconds)"
}
