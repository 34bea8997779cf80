/*
 * Immutable record of one recovery attempt: its number, the trigger, optional evidence, an
 * idempotency key and a start time in milliseconds. Value equality covers all five fields, so
 * attempts that share a key but started at different times are distinct. StartOutcome relies on
 * this equals and hashCode.
 */
package app.recovery2;

public final class RecoveryAttempt {
    public final int attemptNumber;
    public final RecoveryTrigger trigger;
    public final RecoverEvidence evidence;
    public final String idempotencyKey;
    public final long startedAtMs;

    public RecoveryAttempt(int attemptNumber, RecoveryTrigger trigger,
                           RecoverEvidence evidence, String idempotencyKey,
                           long startedAtMs) {
        // Trigger and key are rejected when null at construction; evidence is the only reference
        // field allowed to be null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trigger, "trigger");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(idempotencyKey, "idempotencyKey");
        this.attemptNumber = attemptNumber;
        this.trigger = trigger;
        this.evidence = evidence;
        this.idempotencyKey = idempotencyKey;
        this.startedAtMs = startedAtMs;
    }

    public String toString() {
        return "RecoveryAttempt(attemptNumber="
                + attemptNumber
                + ", trigger="
                + trigger
                + ", evidence="
                + evidence
                + ", idempotencyKey="
                + idempotencyKey
                + ", startedAtMs="
                + startedAtMs
                + ")";
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(attemptNumber);
        result = (result * 31) + trigger.hashCode();
        // Null evidence adds 0, matching equals, where areEqual treats two null evidences as
        // equal.
        result = (result * 31) + (evidence == null ? 0 : evidence.hashCode());
        result = (result * 31) + idempotencyKey.hashCode();
        result = (result * 31) + Long.hashCode(startedAtMs);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecoveryAttempt)) return false;
        RecoveryAttempt that = (RecoveryAttempt) other;
        if (attemptNumber != that.attemptNumber) return false;
        // Triggers are compared by reference with ==.
        if (trigger != that.trigger) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(evidence, that.evidence)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(idempotencyKey, that.idempotencyKey)) return false;
        return startedAtMs == that.startedAtMs;
    }
}
