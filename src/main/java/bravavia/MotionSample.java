package bravavia;

/**
 * The last accelerometer sample and the motion magnitude derived from it.
 */
public final class MotionSample {

    public float[] values;
    public long timestamp;
    public Long lastTriggerTime;
    public float magnitude;

    /** The plugin's name for reset. */
    public final void clear() {
        reset();
    }

    /**
     * After this, the next accepted sample becomes a fresh baseline.
     */
    public final void reset() {
        values = null;
        timestamp = 0;
        lastTriggerTime = null;
        magnitude = 0f;
    }
}
