/*
 * Continuation frame for PusherTransport.shutdown2. On resumption it stores the resumed value in
 * result, sets the sign bit of label and re-enters shutdown2 with itself, so that method gets back
 * both its saved state and the value.
 */
package app.transport;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PusherTransport transport;

    public ResumeContinuation(PusherTransport pusherTransport, ContinuationImpl continuation) {
        super(continuation);
        this.transport = pusherTransport;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.transport.shutdown2(this);
    }
}
