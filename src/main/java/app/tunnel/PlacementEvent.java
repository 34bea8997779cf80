/*
 * A "placement" event. The constructor stores every field and then rejects a status or source
 * outside its fixed set with IllegalArgumentException. toPayload always emits status, source and
 * configGeneration. It adds placementId, generation, reason and detail only when they are
 * non-null, and returns a read-only map in that insertion order.
 */
package app.tunnel;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A placement outcome: its status, source and generations. */
public final class PlacementEvent extends BridgeEvent {
    /**
     * The status values the constructor accepts. A null status is not contained, so it reaches
     * concat, which throws NullPointerException rather than the IllegalArgumentException.
     */
    public static final Set<String> statuses = new LinkedHashSet<>(Arrays.asList("applied", "rolled_back", "rejected"));

    /**
     * The source values the constructor accepts, checked after status. "poll" passes, while
     * "manual" fails with "bad placement source manual".
     */
    public static final Set<String> sources = new LinkedHashSet<>(Arrays.asList("apply", "poll", "recover"));

    public final String status;
    public final String source;
    public final String placementId;
    public final Long generation;
    public final long configGeneration;
    public final String reason;
    public final String detail;

    public PlacementEvent(String status, String source, String placementId, Long generation, long configGeneration, String reason, String detail) {
        super("placement");
        this.status = status;
        this.source = source;
        this.placementId = placementId;
        this.generation = generation;
        this.configGeneration = configGeneration;
        this.reason = reason;
        this.detail = detail;
        // Validation runs after the assignments but still inside the constructor, so a rejected
        // instance never reaches the caller. When both values are bad, only the status error is
        // reported.
        if (!statuses.contains(status)) {
            throw new IllegalArgumentException("bad placement status ".concat(status));
        }
        if (!sources.contains(source)) {
            throw new IllegalArgumentException("bad placement source ".concat(source));
        }
    }

    @Override
    public final Map toPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("status", this.status);
        payload.put("source", this.source);
        String placementId = this.placementId;
        // A missing optional field is marked by an absent key, never by a null value. A consumer
        // must test for the key rather than compare against null.
        if (placementId != null) {
            payload.put("placementId", placementId);
        }
        Long generation = this.generation;
        if (generation != null) {
            payload.put("generation", generation.longValue());
        }
        // configGeneration is a primitive long and is always present, for example 0 when the
        // caller passed 0.
        payload.put("configGeneration", this.configGeneration);
        String reason = this.reason;
        if (reason != null) {
            payload.put("reason", reason);
        }
        String detail = this.detail;
        if (detail != null) {
            payload.put("detail", detail);
        }
        // The view throws UnsupportedOperationException on any put, so receivers cannot add keys
        // to the payload.
        return Collections.unmodifiableMap(payload);
    }
}
