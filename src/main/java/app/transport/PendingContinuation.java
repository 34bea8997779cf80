/*
 * Suspension state for AccountManager.flushPending: a list of items with an iterator over it, the
 * current item key, index and count, a key, a mutex and the last result. invokeSuspend stores the
 * result, sets label's sign bit and calls flushPending again with itself as continuation.
 */
package app.transport;

import java.util.Iterator;
import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class PendingContinuation extends ContinuationImpl {
    public Iterator iterator;
    public String itemKey;
    public int index;
    public int count;
    public Object result;
    public int label;
    public String key;
    public Mutex mutex;
    public List items;
    public final AccountManager manager;

    public PendingContinuation(final AccountManager manager, final ContinuationImpl continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.flushPending(null, this);
    }
}
