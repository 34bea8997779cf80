package app.rules;

import app.pip.PipController;
import app.policy.PolicyAllowed;
import app.policy.PolicyDecision;
import app.policy.PolicyDenied;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.TunnelErrors;

import kotlin.jvm.functions.Function1;

/** Decides whether an apply request may replace the config of the running tunnel. */
public final class PolicyEngine {
    private PolicyEngine() {
    }

    /**
     * A request for another key scope needs a key the resolver knows and the forced flag (Dart's
     * allowAccountSwitch), fatal otherwise; a placement
     * older than the running config generation is refused; anything else is allowed, forced when
     * the request says so.
     */
    public static PolicyDecision evaluate(PipController request, KeyScope current, long configGeneration, Function1 resolver) {
        KeyScope requested = request.keyScope;
        if (requested != null && !requested.equals(current) && !Boolean.TRUE.equals(resolver.invoke(requested))) {
            return new PolicyDenied(true, TunnelErrors.keyNotFoundError("no key for the requested key scope"));
        }
        if (requested != null && !requested.equals(current) && !request.forced) {
            return new PolicyDenied(true, TunnelErrors.invalidConfigError("account_switch", "the requested key scope is another account's (allowAccountSwitch is not set)"));
        }
        PlacementState placement = request.placement;
        if (placement.configGeneration < configGeneration) {
            return new PolicyDenied(false, TunnelErrors.invalidConfigError("stale_config",
                    "config generation " + placement.configGeneration + " is older than the running " + configGeneration));
        }
        return new PolicyAllowed(request.forced);
    }
}
