/*
 * Holds one VpnRuntimeHolder config in a final field, set once.
 */
package app.vpn;

import app.dispatch.VpnRuntimeHolder;

public final class ConfigHolder {
    public final VpnRuntimeHolder config;

   public ConfigHolder(VpnRuntimeHolder config) {
      this.config = config;
   }
}
