/*
 * Statuses chosen by getStatus, each with a label string.
 */
package bravavia;

/** Current status of the sensor lock session. */
public enum BravaViaStatus {
    DISABLED("disabled"),
    STARTING("starting"),
    ACTIVE("active"),
    TESTING("testing"),
    LOCKED("locked"),
    NEEDS_ADMIN("needsAdmin"),
    NEEDS_SCREEN_LOCK("needsScreenLock"),
    SENSOR_UNAVAILABLE("sensorUnavailable"),
    SERVICE_ERROR("serviceError");

    /**
     * Reported as the status value in getDebugInfo.
     */
    public final String label;

    BravaViaStatus(String label) {
        this.label = label;
    }
}
