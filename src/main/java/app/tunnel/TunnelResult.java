package app.tunnel;

/**
 * Outcome of a tunnel command, sent back to the client as a reply: a ValueResult, a FailedResult
 * or an EmptyResult.
 */
public interface TunnelResult {
}
