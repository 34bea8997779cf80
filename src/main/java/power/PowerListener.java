package power;

/**
 * Told when the device's power state may have changed (screen on or off, doze entered or left), so
 * the recovery loop re-reads PowerManager and pauses or resumes its checks.
 */
public interface PowerListener {
    void onPowerStateChanged();
}
