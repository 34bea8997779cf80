/*
 * Suspension state for AccountManager.releaseOwner: a key, a mutex and the last result.
 * invokeSuspend stores the result, sets label's sign bit and re-enters releaseOwner with itself as
 * continuation.
 */
package app.transport;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public int label;
    public String key;
    public kotlinx.coroutines.sync.Mutex mutex;
    public Object result;
    public final AccountManager manager;

    public OwnerContinuation(final AccountManager manager, final ContinuationImpl continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.manager.releaseOwner(null, this);
    }
}
