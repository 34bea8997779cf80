/*
 * Holds the state of one pending task: a delegate, a callback in extra, a target value and a
 * closed flag, with mode recording which constructor built it. The recovery constructor carries
 * the attempt, its completion handler, the retry flag and the client key; resolvePermission uses
 * the other form.
 */
package app.recovery;

import app.audio2.CallbackAdapter;
import app.recovery2.RecoveryAttempt;
import app.security.RootStatus;
import app.vpn.ActionTask2;
import app.vpn.bridge.Handler2;

public final class TaggedHolder {
    public final int mode;
    public final Object delegate;
    public Object extra;
    public Object target;
    public boolean closed;

    public TaggedHolder(ActionTask2 delegate, CallbackAdapter extra) {
        this.mode = 9;
        this.delegate = delegate;
        this.extra = extra;
    }

    public TaggedHolder(RecoveryAttempt delegate, Handler2 extra, boolean closed, String target) {
        this.mode = 0;
        this.delegate = delegate;
        this.extra = extra;
        this.closed = closed;
        this.target = target;
    }

    /**
     * Caches a non-ALLOWED status in target so later calls skip the delegate; ALLOWED is not
     * cached and only sets closed.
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
}
