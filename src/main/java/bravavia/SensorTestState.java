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

    /*
     * The plugin's names: testUntil is the end of the test window, flipped whether the test was
     * hit, samples the motion window, magnitude and lastChangeAt the shown peak and its time.
     */
    public final Long getTestUntil() {
        return expiresAt;
    }

    public final void setTestUntil(Long testUntil) {
        expiresAt = testUntil;
    }

    public final boolean getFlipped() {
        return testHit;
    }

    public final void setFlipped(boolean flipped) {
        testHit = flipped;
    }

    public final MotionSample getSamples() {
        return window;
    }

    public final float getMagnitude() {
        return peakLevel;
    }

    public final void setMagnitude(float magnitude) {
        peakLevel = magnitude;
    }

    public final long getLastChangeAt() {
        return peakTime;
    }

    public final void setLastChangeAt(long lastChangeAt) {
        peakTime = lastChangeAt;
    }

    /** Starts a test window's sensing from a clean state. */
    public final void restart() {
        reset();
    }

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
