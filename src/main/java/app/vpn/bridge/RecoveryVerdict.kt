package app.vpn.bridge

import app.recovery2.BackoffBlock
import app.tunnel.TunnelRoute

/**
 * Whether a direct recovery may be opened now, as [toRecoveryResult] reads it: [RecoveryNone]
 * lets it run; the others say why not, mirroring the controller's unavailable / blocked / busy
 * answers to a recovery request.
 */
sealed interface RecoveryVerdict

/** Nothing stands in the way of a recovery. */
object RecoveryNone : RecoveryVerdict

/** The tunnel's placement status does not call for recovery; [state] is null before the first poll. */
class StateOutcome(@JvmField val state: TunnelRoute?) : RecoveryVerdict {
    override fun toString(): String = "StateOutcome(state=$state)"
}

/** A recovery attempt is already running. */
object RecoveryInFlight : RecoveryVerdict

/** Direct attempts are blocked until [failure] is cleared from outside the scheduler. */
class ErrorOutcome(@JvmField val failure: BackoffBlock) : RecoveryVerdict {
    override fun toString(): String = "ErrorOutcome(failure=$failure)"
}
