package app.vpnprofile;

/** The control plane asked the tunnel to stop (the entitlement ended). */
public final class StopRequested implements ResetRequest {
}
