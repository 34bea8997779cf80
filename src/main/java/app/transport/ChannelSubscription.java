/*
 * Holds the mutable state of one channel subscription attempt, shared by ChannelManager and its
 * coroutines. cancel marks the record inactive and stops whichever of the auth job, the subscribe
 * job and the auth HTTP call have been set, skipping any that are null.
 */
package app.transport;

import okhttp3.Call;
import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;

public final class ChannelSubscription {
    public Job authJob;
    public boolean subscribeSent;
    public Call authRequest;
    public Job subscribeJob;
    public boolean ready;
    public boolean active;

    public final void cancel() {
        this.active = false;
        Job authJob = this.authJob;
        if (authJob != null) {
            authJob.cancel((CancellationException) null);
        }
        Job subscribeJob = this.subscribeJob;
        if (subscribeJob != null) {
            subscribeJob.cancel((CancellationException) null);
        }
        Call authCall = this.authRequest;
        if (authCall != null) {
            authCall.cancel();
        }
    }
}
