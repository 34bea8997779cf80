package app.recovery2;

/** Why recovery was triggered, with its wire value. */
public enum RecoveryTrigger {
    STALE("stale"),
    PARKED("parked"),
    CREDENTIALS_REJECTED("credentials_rejected"),
    RESTORE("restore"),
    ALWAYS_ON("always_on"),
    USER("user");

    /**
     * Lowercase name of the constant, e.g. CREDENTIALS_REJECTED becomes credentials_rejected.
     */
    public final String wireValue;

    RecoveryTrigger(String wireValue) {
        this.wireValue = wireValue;
    }
}
