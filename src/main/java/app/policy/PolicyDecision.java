package app.policy;

/** Whether a new placement config may replace the running one: PolicyAllowed or PolicyDenied. */
public interface PolicyDecision {
}
