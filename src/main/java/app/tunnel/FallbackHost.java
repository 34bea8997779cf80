package app.tunnel;

/**
 * The VpnHost PlacementPort falls back to when no tunnel service holds a session (or the session's
 * protocol has no port): it answers from the plugin's own state.
 */
public interface FallbackHost extends VpnHost {
}
