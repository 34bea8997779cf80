package app.recovery;

import app.action.Action;
import app.audio2.CallbackAdapter;
import app.dispatch.DispatchTask;
import app.handler.Dispatcher;
import app.recovery2.RecoveryAttempt;
import app.security.RootStatus;
import app.services.ServiceSupplier;
import app.source.Provider;
import app.vpn.ActionTask2;
import app.vpn.bridge.Handler2;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One class serves several unrelated roles. mode records which constructor ran, and each method
 * casts delegate, extra and target to the types that constructor stored. Calling a method that
 * belongs to another mode fails with ClassCastException.
 */
public final class TaggedHolder {
    public final int mode;
    public final Object delegate;
    public Object extra;
    public Object target;
    public boolean closed;

    public TaggedHolder() {
        this.mode = 2;
        this.delegate = new Object();
        this.extra = new ArrayList();
        this.target = new ArrayList();
        this.closed = true;
    }

    public TaggedHolder(ActionTask2 delegate, CallbackAdapter extra) {
        this.mode = 9;
        this.delegate = delegate;
        this.extra = extra;
    }

    public TaggedHolder(Provider provider, ServiceSupplier supplier) {
        this.mode = 6;
        this.target = new Action(this, 4);
        this.extra = provider;
        this.delegate = supplier;
    }

    /**
     * Parallel arrays of size entries with a lock beside them. A negative size throws
     * NegativeArraySizeException.
     */
    public TaggedHolder(int size) {
        this.mode = 7;
        this.delegate = new ReentrantLock();
        this.extra = new long[size];
        this.target = new boolean[size];
    }

    /**
     * closed marks a retry: RecoveryHandler passes it into RecoveryContext and derives a "-r1"
     * idempotency key from it. target is the client public key, or null.
     */
    public TaggedHolder(RecoveryAttempt delegate, Handler2 extra, boolean closed, String target) {
        this.mode = 0;
        this.delegate = delegate;
        this.extra = extra;
        this.closed = closed;
        this.target = target;
    }

    /**
     * A non-ALLOWED status is cached in target. ALLOWED is not cached: it only sets closed, so the
     * next call queries again, and a later non-ALLOWED result then reaches the callback.
     */
    public synchronized RootStatus resolvePermission() {
        RootStatus status = (RootStatus)this.target;
        RootStatus rootStatus = status;
        if (status == null) {
            status = (RootStatus)((ActionTask2)this.delegate).invoke();
            rootStatus = status;
            if (status == RootStatus.ALLOWED) {
                this.closed = true;
            } else {
                this.target = status;
                if (this.closed) {
                    ((CallbackAdapter)this.extra).invoke(status);
                    throw null;
                }
            }
        }
        return rootStatus;
    }

    /**
     * Posts a task only while closed is set, and clears it afterwards, so repeated calls post one
     * task per setting.
     */
    public void scheduleRelease() {
        Dispatcher dispatcher = (Dispatcher)this.target;
        if (this.closed) {
            dispatcher.post(new DispatchTask(this, 15));
            this.closed = false;
        }
    }
}
