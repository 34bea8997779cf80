/*
 * Immutable record of what prompted a recovery attempt: the RecoveryTrigger, when staleness began
 * in Unix milliseconds, the handshake age in seconds and the attempt number. All four take part in
 * equality and hashing.
 */
package app.recovery2;

/** Evidence for a recover attempt. */
public final class RecoverEvidence {
    public final RecoveryTrigger trigger;
    public final long staleSinceUnixMs;
    public final int handshakeAgeS;

    /** The number of this attempt. */
    public final int attempt;

    public RecoverEvidence(RecoveryTrigger trigger, long staleSinceUnixMs, int handshakeAgeS, int attempt) {
        this.trigger = trigger;
        this.staleSinceUnixMs = staleSinceUnixMs;
        this.handshakeAgeS = handshakeAgeS;
        this.attempt = attempt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof RecoverEvidence)) {
                return false;
            }
            RecoverEvidence other = (RecoverEvidence) o;
            // trigger is a RecoveryTrigger enum constant compared with ==. The other three are
            // primitives compared by value.
            if (this.trigger != other.trigger || this.staleSinceUnixMs != other.staleSinceUnixMs || this.handshakeAgeS != other.handshakeAgeS || this.attempt != other.attempt) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The hash chain is ((triggerHash * 31 + staleHash) * 31 + handshakeAgeS) * 31 + attempt.
        // With staleSince 0, age 5 and attempt 1 that is ((h * 31 + 0) * 31 + 5) * 31 + 1.
        int result = this.trigger.hashCode() * 31;
        result = (result + Long.hashCode(this.staleSinceUnixMs)) * 31;
        result = (result + Integer.hashCode(this.handshakeAgeS)) * 31;
        return Integer.hashCode(this.attempt) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RecoverEvidence(trigger=");
        sb.append(this.trigger);
        sb.append(", staleSinceUnixMs=");
        sb.append(this.staleSinceUnixMs);
        sb.append(", handshakeAgeS=");
        sb.append(this.handshakeAgeS);
        sb.append(", attempt=");
        sb.append(this.attempt);
        sb.append(")");
        return sb.toString();
    }
}
