package app.vpn;

/** Ends the running tunnel; action is why (the reason the plugin's disconnect call gave). */
public class BrokerMessage implements BrokerEvent {
    public final String action;

    public BrokerMessage(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "BrokerMessage(action=" + action + ")";
    }
}
