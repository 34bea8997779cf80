package app.recovery2;

/** Nothing to do in this pass. */
public final class NoopAction implements RecoveryAction {
    public static final NoopAction INSTANCE = new NoopAction();

    private NoopAction() {
    }

    @Override
    public final String toString() {
        return "NoopAction";
    }
}
