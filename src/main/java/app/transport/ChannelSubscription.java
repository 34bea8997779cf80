package app.transport;

import za.h_2;

/**
 * Per-channel state. cancel() clears active, so isCurrent then returns false for it.
 */
public final class ChannelSubscription {
    public da.A_2 authJob;
    public boolean subscribeSent;
    public h_2 authRequest;
    public da.A_2 subscribeJob;
    public boolean ready;
    public boolean active;

    /**
     * Null jobs or a null request are skipped, so this works at any stage of setup.
     */
    public final void cancel() {
        this.active = false;
        da.g0_2 authJob = this.authJob;
        if (authJob != null) {
            authJob.g(null);
        }
        da.g0_2 subscribeJob = this.subscribeJob;
        if (subscribeJob != null) {
            subscribeJob.g(null);
        }
        h_2 authCall = this.authRequest;
        if (authCall != null) {
            authCall.d();
        }
    }
}
