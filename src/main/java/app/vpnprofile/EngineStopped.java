package app.vpnprofile;

/**
 * The OS ended the VPN grant (onRevoke). clean tells whether the app was still the prepared VPN
 * app at that moment: true when the user turned it off in the system settings, false when another
 * VPN app took over, null when that could not be read.
 */
public final class EngineStopped implements ResetRequest {
    public final Boolean clean;

    public EngineStopped(Boolean clean) {
        this.clean = clean;
    }
}
