package app.status;

/**
 * The states of a self-update install, in the order the flow passes them; label is the text the
 * status preference ("graphene-update-install"/"status") holds and the update plugin reports.
 */
public enum InstallStatus {
    IDLE("idle"),
    PREPARING("preparing"),
    AWAITING("awaiting"),
    CONFIRMATION("confirmation"),
    INSTALLING("installing"),
    FAILED("failed"),
    CANCELLED("cancelled"),
    INSTALLED("installed");

    public final String label;

    InstallStatus(String label) {
        this.label = label;
    }
}
