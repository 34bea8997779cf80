package app.vpn;

/** A command that ends the running tunnel; the services' turn-off tasks take it. */
public interface BrokerEvent extends SettingsSource {
}
