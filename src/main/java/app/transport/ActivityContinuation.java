/*
 * Holds the suspended state of AccountManager.syncActivity: an iterator with index and count, a
 * key, a mutex and the last result. invokeSuspend stores the result, sets the sign bit of label
 * and calls syncActivity again with itself as continuation.
 */
package app.transport;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ActivityContinuation extends ContinuationImpl {
    public int index;
    public int count;
    public Object result;
    public int label;
    public String key;
    public Mutex mutex;
    public Iterator iterator;
    public final AccountManager manager;

    public ActivityContinuation(final AccountManager manager, final ContinuationImpl continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.syncActivity(null, this);
    }
}
