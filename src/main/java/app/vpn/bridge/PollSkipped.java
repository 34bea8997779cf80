/*
 * Outcome of BridgeController.poll when nothing is sent; reason is logged, such as no_token.
 */
package app.vpn.bridge;

public final class PollSkipped {
    public final String reason;

    public PollSkipped(String reason) {
        this.reason = reason;
    }
}
