package app.recovery2;

/** The device woke up; a parked or failed placement queues a PARKED trigger. */
public final class Awake implements WatchdogEvent {
    public static final Awake INSTANCE = new Awake();

    private Awake() {
    }

    @Override
    public final String toString() {
        return "Awake";
    }
}
