package app.recovery2;

/** The tunnel (re)started; all tracking starts over. */
public final class Reset implements WatchdogEvent {
    public static final Reset INSTANCE = new Reset();

    private Reset() {
    }

    @Override
    public final String toString() {
        return "Reset";
    }
}
