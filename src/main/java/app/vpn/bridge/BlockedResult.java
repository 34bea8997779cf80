/*
 * Recovery result carrying the RecoveryBlock that kept a requested attempt from starting.
 */
package app.vpn.bridge;

import recovery.RecoveryBlock;

public final class BlockedResult implements RecoveryResult {
    public final RecoveryBlock block;

    public BlockedResult(RecoveryBlock block) {
        this.block = block;
    }
}
