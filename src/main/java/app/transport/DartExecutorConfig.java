package app.transport;

/**
 * One pending current-position request: v whether it was answered, w its MethodChannel.Result,
 * x the timeout Runnable, y its LocationUpdateListener, z the location channel (RequestBuilder).
 */
public final class DartExecutorConfig {
    public boolean v;
    public Object w;
    public Object x;
    public Object y;
    public Object z;
}
