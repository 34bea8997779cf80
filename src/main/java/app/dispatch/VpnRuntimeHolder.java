package app.dispatch;

/**
 * The config that app.vpn.NamedConfig and app.vpn.ConfigHolder carry. Nothing in the app reads
 * a member of it or builds one, so it declares none.
 */
public interface VpnRuntimeHolder {
}
