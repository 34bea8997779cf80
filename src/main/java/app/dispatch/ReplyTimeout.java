package app.dispatch;

import app.tunnel.FailedResult;
import app.tunnel.TunnelErrors;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * Merged timeout task; kind selects the body. Kind 7 ends a placement command whose tunnel service
 * never replied: first is the AtomicBoolean shared with the reply handler, second the reply
 * callback, which is answered with service_unreachable unless a reply came first.
 */
public final class ReplyTimeout implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ReplyTimeout(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                if (((AtomicBoolean) this.first).compareAndSet(false, true)) {
                    ((Function1) this.second).invoke(new FailedResult(TunnelErrors.serviceUnreachableError("the tunnel process did not reply in time")));
                }
                return;
            default:
                throw new IllegalStateException("no ReplyTimeout kind " + this.kind);
        }
    }
}
