package app.transport;

import java.util.Iterator;

public final class ActivityContinuation extends J9.c_2 {
    public int index;
    public int count;
    public Object result;
    public int label;
    public String key;
    public la.a_2 mutex;
    public Iterator iterator;
    public final AccountManager manager;

    /**
     * Saved state for AccountManager.syncActivity; fields keep its locals across suspension
     * points.
     */
    public ActivityContinuation(final AccountManager manager, final J9.c_2 continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object q(final Object result) {
        this.result = result;
        // The sign bit of label marks this object as a resumption when passed back in.
        this.label |= Integer.MIN_VALUE;
        return this.manager.syncActivity(null, this);
    }
}
