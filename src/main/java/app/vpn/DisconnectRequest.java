package app.vpn;

/** The plugin's disconnect call, under the name the caller gives it: ends the tunnel for reason. */
public final class DisconnectRequest extends BrokerMessage {
    public DisconnectRequest(String reason) {
        super(reason);
    }
}
