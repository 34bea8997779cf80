package bravavia;

/**
 * Persisted settings plus the state of the running test session and of the sensor samples.
 */
public final class SensorTestState {
    public boolean enabled;
    public Long expiresAt;
    public Long lastSampleTime;
    public Long sensorRegisteredAt;
    public Long lastEventTime;
    public boolean testHit;
    public float peakLevel;
    public long peakTime;
    /**
     * Middle of the 0..2 range that the manager clamps to.
     */
    public int sensitivity = 1;
    public final MotionSample window = new MotionSample();

    public final void expire() {
        // Sensing state is cleared only if a session was running; testHit is always cleared.
        if (expiresAt != null) reset();
        expiresAt = null;
        testHit = false;
    }

    /**
     * Clears the sensing state of the current session.
     */
    public final void reset() {
        lastSampleTime = null;
        lastEventTime = null;
        sensorRegisteredAt = null;
        window.reset();
        peakLevel = 0;
        peakTime = 0L;
    }

    /**
     * Needs the setting or a session, an accelerometer and an unlocked screen. A secure lock and
     * device admin are required only when enabled.
     */
    public final boolean meetsPrerequisites(BravaViaPrerequisites prereqs) {
        return (enabled || expiresAt != null) && prereqs.sensor && prereqs.unlocked &&
                (!enabled || (prereqs.secure && prereqs.admin));
    }
}
