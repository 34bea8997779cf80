package app.recovery2;

/** Recovery cannot go on without the app (no valid token); the verdict becomes NEEDS_APP. */
public final class NeedsAppEvent implements WatchdogEvent {
    public static final NeedsAppEvent INSTANCE = new NeedsAppEvent();

    private NeedsAppEvent() {
    }

    @Override
    public final String toString() {
        return "NeedsAppEvent";
    }
}
