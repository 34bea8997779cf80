/*
 * Supplies the current tunnel snapshot to any reader of recovery state.
 */
package app.recovery2;

import app.tunnel.Snapshot;

public interface RecoveryStateSource {
    Snapshot currentState();
}
