/*
 * Carries the state of AccountManager.replaceActive across suspension: iterator position (index,
 * count), key, TransportConfig, mutex and the last result. invokeSuspend records the result, sets
 * label's sign bit and calls replaceActive again with null arguments and itself.
 */
package app.transport;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class LeaseContinuation extends ContinuationImpl {
    public Iterator iterator;
    public int index;
    public int count;
    public Object result;
    public int label;
    public String key;
    public TransportConfig config;
    public Mutex mutex;
    public final AccountManager manager;

    public LeaseContinuation(final AccountManager manager, final ContinuationImpl continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.replaceActive(null, null, this);
    }
}
