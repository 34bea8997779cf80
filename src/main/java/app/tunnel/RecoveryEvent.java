/*
 * A "recovery" event that reports a recovery phase, its trigger, an attempt number and an optional
 * outcome and next-attempt time. Both constructors funnel into the five-argument one. That
 * constructor rejects the IDLE phase, a trigger outside the trigger set, and a non-null outcome
 * outside the outcome set. toPayload writes phase by its wireName and omits null optional fields.
 */
package app.tunnel;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class RecoveryEvent extends BridgeEvent {
    public static final Set<String> triggers = new LinkedHashSet<>(Arrays.asList("stale", "parked",
            "credentials_rejected", "restore", "always_on", "user"));

    public static final Set<String> outcomes = new LinkedHashSet<>(Arrays.asList("reasserted", "replaced",
            "unchanged", "network_error", "rate_limited", "server_error", "needs_app", "revoked"));

    public final RecoveryState phase;
    public final String trigger;
    public final int attempt;
    public final String outcome;
    public final Long nextAttemptEpochMs;

    /** Bit 8 of {@code defaults} leaves the outcome unset, bit 16 the next attempt time. */
    public RecoveryEvent(RecoveryState phase, String trigger, int attempt, String outcome, Long nextAttemptEpochMs, int defaults) {
        // Each flag bit replaces the matching argument with null before validation. For example,
        // defaults 24 (8|16) clears both, so the event has neither outcome nor next attempt.
        // Defaults 8 clears only the outcome and keeps the given time.
        this(phase, trigger, attempt, (defaults & 8) != 0 ? null : outcome, (defaults & 0x10) != 0 ? null : nextAttemptEpochMs);
    }

    public RecoveryEvent(RecoveryState phase, String trigger, int attempt, String outcome, Long nextAttemptEpochMs) {
        super("recovery");
        this.phase = phase;
        this.trigger = trigger;
        this.attempt = attempt;
        this.outcome = outcome;
        this.nextAttemptEpochMs = nextAttemptEpochMs;
        // The IDLE check comes before the trigger check. An IDLE event with a bad trigger
        // therefore reports the phase error.
        if (phase == RecoveryState.IDLE) {
            throw new IllegalArgumentException("idle is a status phase, never an event");
        }
        if (!triggers.contains(trigger)) {
            throw new IllegalArgumentException("bad recovery trigger ".concat(trigger));
        }
        // A null outcome is allowed and simply left out of the payload. A non-null one must appear
        // in the outcome set, so "timeout" fails while "rate_limited" passes.
        if (outcome != null && !outcomes.contains(outcome)) {
            throw new IllegalArgumentException("bad recovery outcome ".concat(outcome));
        }
    }

    @Override
    public final Map toPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();
        // The phase goes out as its wireName rather than the enum name.
        payload.put("phase", this.phase.wireName);
        payload.put("trigger", this.trigger);
        // The int attempt is widened to long, so every numeric value in this payload is a Long.
        // Attempt 3 is sent as 3L.
        payload.put("attempt", (long) this.attempt);
        String outcome = this.outcome;
        if (outcome != null) {
            payload.put("outcome", outcome);
        }
        Long nextAttempt = this.nextAttemptEpochMs;
        if (nextAttempt != null) {
            payload.put("nextAttemptEpochMs", nextAttempt.longValue());
        }
        return Collections.unmodifiableMap(payload);
    }
}
