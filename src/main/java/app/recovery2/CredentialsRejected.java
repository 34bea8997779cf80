package app.recovery2;

/** The server rejected the tunnel's credentials; queues a CREDENTIALS_REJECTED trigger. */
public final class CredentialsRejected implements WatchdogEvent {
    public static final CredentialsRejected INSTANCE = new CredentialsRejected();

    private CredentialsRejected() {
    }

    @Override
    public final String toString() {
        return "CredentialsRejected";
    }
}
