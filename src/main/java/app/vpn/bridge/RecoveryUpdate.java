/*
 * PollSignal wrapping a RecoveryProgress value.
 */
package app.vpn.bridge;

import recovery.RecoveryProgress;

public final class RecoveryUpdate implements PollSignal {
    public final RecoveryProgress progress;

    public RecoveryUpdate(RecoveryProgress progress) {
        this.progress = progress;
    }
}
