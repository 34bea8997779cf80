package app.vpn.bridge;

/** Outcome of applying a placement config to the tunnel: AcceptedOutcome or RejectedOutcome. */
public interface Problem {
}
