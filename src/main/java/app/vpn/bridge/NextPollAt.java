/*
 * PollSignal carrying the time, in milliseconds, of a next poll.
 */
package app.vpn.bridge;

public final class NextPollAt implements PollSignal {
    public final long atMs;

    public NextPollAt(long atMs) {
        this.atMs = atMs;
    }
}
