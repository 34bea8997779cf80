package app.vpnprofile;

/** The plugin's disconnect asked the tunnel to stop; the service passes no reason with it, so it stops as the user's. */
public final class StopRequested implements ResetRequest {
}
