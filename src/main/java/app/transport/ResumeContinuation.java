package app.transport;

public final class ResumeContinuation extends J9.c_2 {
    public Object result;
    public int label;
    public final PusherTransport transport;

    public ResumeContinuation(PusherTransport pusherTransport, J9.c_2 continuation) {
        super(continuation);
        this.transport = pusherTransport;
    }

    @Override
    public final Object q(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resumption for shutdown2.
        this.label |= Integer.MIN_VALUE;
        return this.transport.shutdown2(this);
    }
}
