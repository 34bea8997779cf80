/*
 * Wraps a single BackoffBlock as an outcome value, with equality on the block's identity, hashing
 * and a readable toString.
 */
package app.recovery2;

/** A blocked outcome, carrying the block. */
public final class Blocked {
    public final BackoffBlock block;

    public Blocked(BackoffBlock block) {
        this.block = block;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Blocked)) {
                return false;
            }
            Blocked other = (Blocked) o;
            // Blocks are compared with ==, so two Blocked values are equal only when they hold the
            // very same block instance.
            if (this.block != other.block) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return this.block.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Blocked(block=");
        sb.append(this.block);
        sb.append(")");
        return sb.toString();
    }
}
