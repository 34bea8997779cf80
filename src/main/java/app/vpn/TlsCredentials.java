package app.vpn;

/**
 * The start (connect) command: after VPN consent the plugin asks the tunnel service to bring a
 * tunnel up. args is the connect request (u the protocol, v the label, w the KeyScope, x the
 * PlacementState view).
 */
public final class TlsCredentials implements SettingsSource {
    public final PlacementRequest args;

    public TlsCredentials(PlacementRequest args) {
        this.args = args;
    }

    @Override
    public String toString() {
        return "TlsCredentials(protocol=" + args.u + ")";
    }
}
