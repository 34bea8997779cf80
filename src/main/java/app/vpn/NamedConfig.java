package app.vpn;

import app.dispatch.VpnRuntimeHolder;

/**
 * A config with a display name and a flag marking the primary one.
 */
public final class NamedConfig {
    public final String name;
    public final VpnRuntimeHolder config;
    public final boolean isPrimary;

    public NamedConfig(String name, VpnRuntimeHolder config, boolean isPrimary) {
        this.name = name;
        this.config = config;
        this.isPrimary = isPrimary;
    }
}
