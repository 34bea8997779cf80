package app.recovery2;

/** Reassert the running tunnel's config (set it again in the engine). */
public final class ReassertAction implements RecoveryAction {
    public static final ReassertAction INSTANCE = new ReassertAction();

    private ReassertAction() {
    }

    @Override
    public final String toString() {
        return "ReassertAction";
    }
}
