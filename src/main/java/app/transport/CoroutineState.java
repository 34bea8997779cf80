/*
 * Continuation frame for the suspending AccountManager.updateInactiveAccounts, whose fields give
 * that function space to keep state across suspensions. invokeSuspend stores the resumed result,
 * sets the sign bit of suspendFlags to mark a resume, and calls the function again with this
 * frame.
 */
package app.transport;

import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class CoroutineState extends ContinuationImpl {
    public Iterator iterator;
    public Mutex source;
    public Map values;
    public int sequenceNumber;
    public String key;
    public int label;
    public final AccountManager owner;
    public Object result;
    public int suspendFlags;

    public CoroutineState(AccountManager accountManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = accountManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.updateInactiveAccounts(null, null, this);
    }
}
