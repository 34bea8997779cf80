package app.transport;

public final class OwnerContinuation extends J9.c_2 {
    public int label;
    public String key;
    public la.c_2 mutex;
    public Object result;
    public final AccountManager manager;

    /**
     * Saved state for AccountManager.releaseOwner across suspension points.
     */
    public OwnerContinuation(final AccountManager manager, final J9.c_2 continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object q(final Object result) {
        this.result = result;
        // The sign bit of label marks this object as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.manager.releaseOwner(null, this);
    }
}
