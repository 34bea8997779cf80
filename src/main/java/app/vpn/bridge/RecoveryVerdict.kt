package app.vpn.bridge

import app.recovery2.BackoffBlock
import app.tunnel.FailedResult
import app.tunnel.TunnelErrors
import app.tunnel.TunnelResult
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

/**
 * A recovery request's answer as a service replies it ([status] its status reply): why recovery may not run now, as
 * [toRecoveryResult] says it; a cancelled request (the tunnel went away) is not connected; a request that ran its
 * attempt or started nothing gets the status after it.
 */
fun recoveryReply(result: RecoveryResult, status: () -> TunnelResult): TunnelResult = when (result) {
    is UnavailableResult -> StateOutcome(result.status).toRecoveryResult(status)
    is BlockedResult -> ErrorOutcome(result.block as BackoffBlock).toRecoveryResult(status)
    is CancelledResult -> FailedResult(TunnelErrors.notConnectedError())
    else -> status()
}
