package app.vpn;

/**
 * A command sent to a tunnel service in the "placementCommand" extra (ProviderAction encodes and
 * parses it): the simple ProviderAction commands, or a command with a payload such as
 * SettingsWrapper (apply a placement).
 */
public interface SettingsSource {
}
