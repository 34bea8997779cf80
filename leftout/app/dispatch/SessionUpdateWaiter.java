/*
 * When a future is built, registers a SessionUpdateMatcher for its sequence id on the owning
 * CaptureSession and returns a label that contains the id.
 */
package app.dispatch;

public final class SessionUpdateWaiter implements W1.j_2 {
    /**
     * Typed as Object but cast to CaptureSession in i, so any other type fails there with
     * ClassCastException.
     */
    public final Object owner;
    public final long sequenceId;

    public SessionUpdateWaiter(long sequenceId, Object owner) {
        this.owner = owner;
        this.sequenceId = sequenceId;
    }

    @Override
    public Object i(W1.i_2 response) {
        long invalidator = sequenceId;
        ((CaptureSession) owner).addCaptureResultListener(new SessionUpdateMatcher(invalidator, response));
        // For sequence id 42 the label is waitForSessionUpdateId:42.
        return "waitForSessionUpdateId:" + invalidator;
    }
}
