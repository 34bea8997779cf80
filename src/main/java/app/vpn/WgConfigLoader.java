/*
 * Fetches config text for `configId` by calling "wgGetConfig" on the `NativeCaller` held in
 * `target`'s `TaggedDelegate`, then parses it with `WgStats.parseUapi`. It returns null when
 * cancelled, when the result isn't a `String`, or on `TunnelException`. Calls are serialized on
 * the loader.
 */
package app.vpn;

import app.dispatch.TaggedDelegate;

public final class WgConfigLoader {

    public int configId;
    public boolean cancelled;
    public Object target;

    public synchronized WgStats loadConfig() {
        if (this.cancelled) {
            return null;
        }
        try {
            Object delegate = ((TaggedDelegate) target).delegate;
            Object result = ((NativeCaller) delegate).call("wgGetConfig", Integer.valueOf(configId));
            String str = result instanceof String ? (String) result : null;
            if (str == null) {
                return null;
            }

            return WgStats.parseUapi(str);

        } catch (TunnelException unused) {
            return null;
        }
    }
}
