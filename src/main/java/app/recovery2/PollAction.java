package app.recovery2;

/** Ask the control plane for the current placement now. */
public final class PollAction implements RecoveryAction {
    public static final PollAction INSTANCE = new PollAction();

    private PollAction() {
    }

    @Override
    public final String toString() {
        return "PollAction";
    }
}
