/*
 * Immutable RecoveryOutcome that holds one BackoffBlock and takes its equality, hash and string
 * form from that block.
 */
package app.recovery2;

public final class BlockedOutcome implements RecoveryOutcome {
    public final BackoffBlock block;

    public BlockedOutcome(BackoffBlock block) {
        this.block = block;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof BlockedOutcome) {
            BlockedOutcome other = (BlockedOutcome) o;
            // Blocks are compared by reference with ==, not through equals, so equality needs the
            // very same block instance.
            if (this.block == other.block) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public int hashCode() {
        return this.block.hashCode();
    }

    public String toString() {
        return "Blocked(block=" + this.block + ")";
    }
}
