package app.recovery2;

/** A recovery attempt brought the tunnel back; health tracking restarts from now. */
public final class Recovered implements WatchdogEvent {
    public static final Recovered INSTANCE = new Recovered();

    private Recovered() {
    }

    @Override
    public final String toString() {
        return "Recovered";
    }
}
