package app.transport;

import java.util.Iterator;
import java.util.List;

/**
 * Saved state for AccountManager.flushPending; fields keep its locals, including the item list and
 * iterator, across suspension points.
 */
public final class PendingContinuation extends J9.c_2 {
    public Iterator iterator;
    public String itemKey;
    public int index;
    public int count;
    public Object result;
    public int label;
    public String key;
    public la.a_2 mutex;
    public List items;
    public final AccountManager manager;

    public PendingContinuation(final AccountManager manager, final J9.c_2 continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object q(final Object result) {
        this.result = result;
        // The sign bit of label marks this object as a resumption when passed back in.
        this.label |= Integer.MIN_VALUE;
        return this.manager.flushPending(null, this);
    }
}
