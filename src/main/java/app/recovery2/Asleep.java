package app.recovery2;

/** The device went to sleep; checks stop until Awake, Restore or Reset. */
public final class Asleep implements WatchdogEvent {
    public static final Asleep INSTANCE = new Asleep();

    private Asleep() {
    }

    @Override
    public final String toString() {
        return "Asleep";
    }
}
