package app.vpn.bridge;

/**
 * What the poll task hands back to the bridge loop: the placement fetch's result (a FetchResult),
 * or IdleState when the fetch itself failed.
 */
public interface Signal {
}
