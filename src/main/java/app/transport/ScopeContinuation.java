/*
 * Suspension state for AccountManager.applyScope: three saved string arguments, a mutex, an index
 * and the last result. invokeSuspend stores the result, sets label's sign bit and calls applyScope
 * again with null arguments and itself as continuation.
 */
package app.transport;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class ScopeContinuation extends ContinuationImpl {
    public Mutex mutex;
    public int index;
    public Object result;
    public int label;
    public String firstArg;
    public String secondArg;
    public String thirdArg;
    public final AccountManager manager;

    public ScopeContinuation(final AccountManager manager, final ContinuationImpl continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.applyScope(null, null, null, this);
    }
}
