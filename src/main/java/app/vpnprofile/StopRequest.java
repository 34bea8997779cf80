package app.vpnprofile;

/** The user turned the VPN off from the app. */
public final class StopRequest implements ResetRequest {
}
