package app.recovery2;

/** The app took over a NEEDS_APP state; the verdict leaves NEEDS_APP. */
public final class AcknowledgeEvent implements WatchdogEvent {
    public static final AcknowledgeEvent INSTANCE = new AcknowledgeEvent();

    private AcknowledgeEvent() {
    }

    @Override
    public final String toString() {
        return "AcknowledgeEvent";
    }
}
