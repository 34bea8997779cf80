package app.time;

/** A moment in epoch milliseconds with the label of what happened then; a session keeps both. */
public final class Timestamp {
    public final long millis;
    public final String label;

    public Timestamp(long millis, String label) {
        this.millis = millis;
        this.label = label;
    }

    @Override
    public String toString() {
        return "Timestamp(millis=" + millis + ", label=" + label + ")";
    }
}
