package app.policy;

/** The apply may go ahead; forced skips the unchanged-config shortcut. */
public final class PolicyAllowed implements PolicyDecision {
    public final boolean forced;

    public PolicyAllowed(boolean forced) {
        this.forced = forced;
    }
}
