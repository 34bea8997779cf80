package app.control;

import app.recovery2.AdoptAndRetryAction;
import app.recovery2.AppNeedReason;
import app.recovery2.ApplyAction;
import app.recovery2.Failure;
import app.recovery2.FailedResult;
import app.recovery2.GrantState;
import app.recovery2.NeedsAppAction;
import app.recovery2.NetResult;
import app.recovery2.NoneResult;
import app.recovery2.NotPlacedAction;
import app.recovery2.PlacementFailure;
import app.recovery2.PlacementStatus;
import app.recovery2.PlacementViewSummary;
import app.recovery2.RecoveryStopReason;
import app.recovery2.RegenerateKeyAction;
import app.recovery2.RetryResult;
import app.recovery2.RevokedAction;
import app.recovery2.View2;
import app.recovery2.ViewOutcome;
import app.tunnel.Tunnel;

import java.util.Objects;

/**
 * The recovery engine's decision function: turns the answer of one recover request, compared with
 * what the tunnel is running, into what to do next (NetResult).
 */
public final class CrashReporter {
    /** The control plane's error code for an unauthorized recovery token. */
    private static final int CODE_UNAUTHORIZED = 2001;

    private CrashReporter() {
    }

    /**
     * No answer is a failed request. A failure answer: 401 (or code 2001) needs the app for a new
     * token, 403 ends recovery, 429 waits for the server's retry-after, a 409 conflict adopts the
     * server's current view (or, without one, regenerates the client key) and retries once; the
     * rest fail. A view: a grant that is not active revokes, a placement that is not active is not
     * placed, another protocol needs the app, the running placement/generation/fingerprint means
     * nothing to do, anything else is applied (replaced when placement or generation changed).
     */
    public static NetResult evaluate(ViewOutcome outcome, Long appliedConfigGeneration, Tunnel appliedProtocol, String runningFingerprint, String runningPlacementId, boolean retryUsed) {
        if (outcome instanceof Failure) {
            PlacementFailure failure = ((Failure) outcome).failure;
            if (failure.httpStatus == 401 || failure.code == CODE_UNAUTHORIZED) {
                return new NeedsAppAction(AppNeedReason.TOKEN_UNAUTHORIZED);
            }
            if (failure.httpStatus == 403) {
                return new RevokedAction(RecoveryStopReason.AUTH_TERMINAL);
            }
            if (failure.httpStatus == 429 || failure.retryAfterSeconds != null) {
                return new RetryResult(failure.retryAfterSeconds);
            }
            if (failure.httpStatus == 409 && !retryUsed) {
                return failure.current != null ? new AdoptAndRetryAction(failure.current) : RegenerateKeyAction.INSTANCE;
            }
            return new FailedResult();
        }
        if (!(outcome instanceof View2)) {
            // EmptyResult: the request never reached the server.
            return new FailedResult();
        }
        PlacementViewSummary view = ((View2) outcome).view;
        if (view.grantState != GrantState.ACTIVE) {
            return new RevokedAction(view.grantState == GrantState.REVOKED ? RecoveryStopReason.GRANT_REVOKED : RecoveryStopReason.GRANT_NONE);
        }
        if (view.currentStatus != PlacementStatus.ACTIVE) {
            return new NotPlacedAction(view);
        }
        if (appliedProtocol != null && view.protocol != null && view.protocol != appliedProtocol) {
            return new NeedsAppAction(AppNeedReason.UNEXPECTED_ANSWER);
        }
        boolean samePlacement = Objects.equals(view.placementId, runningPlacementId);
        boolean sameGeneration = appliedConfigGeneration != null && view.configGeneration == appliedConfigGeneration;
        if (samePlacement && sameGeneration && Objects.equals(view.connectionFingerprint, runningFingerprint)) {
            return NoneResult.INSTANCE;
        }
        return new ApplyAction(view, !(samePlacement && sameGeneration));
    }
}
