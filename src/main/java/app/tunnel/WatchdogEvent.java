/*
 * A "watchdog" event describing one health observation: a verdict, the engine, the start time,
 * network and verification flags, and optional handshake age and placement identifiers. toPayload
 * writes verdict and engine by their wireName and always includes the time and both flags. The
 * handshake age, placementId, generation and configGeneration are added only when non-null, and
 * the map is returned read-only.
 */
package app.tunnel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A watchdog observation of tunnel health. */
public final class WatchdogEvent extends BridgeEvent {
    public final TunnelRoute verdict;
    public final Tunnel engine;
    public final long sinceEpochMs;
    public final boolean underlyingNetwork;

    /** Handshake age in seconds, or null. */
    public final Long handshakeAgeSec;
    public final boolean verified;
    public final String placementId;
    public final Long generation;
    public final Long configGeneration;

    public WatchdogEvent(TunnelRoute verdict, Tunnel engine, long sinceEpochMs, boolean underlyingNetwork, Long handshakeAgeSec, boolean verified, String placementId, Long generation, Long configGeneration) {
        super("watchdog");
        this.verdict = verdict;
        this.engine = engine;
        this.sinceEpochMs = sinceEpochMs;
        this.underlyingNetwork = underlyingNetwork;
        this.handshakeAgeSec = handshakeAgeSec;
        this.verified = verified;
        this.placementId = placementId;
        this.generation = generation;
        this.configGeneration = configGeneration;
    }

    @Override
    public final Map toPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();
        // Both enums are written by their wireName. A null verdict or engine is not checked at
        // construction and throws NullPointerException only when toPayload runs.
        payload.put("verdict", this.verdict.wireName);
        payload.put("engine", this.engine.wireName);
        payload.put("sinceEpochMs", this.sinceEpochMs);
        Long handshakeAge = this.handshakeAgeSec;
        if (handshakeAge != null) {
            // A null age drops the key. An age of 0 is still sent as 0L.
            payload.put("handshakeAgeSec", handshakeAge.longValue());
        }
        // Both booleans are always present, including when they are false.
        payload.put("verified", this.verified);
        payload.put("underlyingNetwork", this.underlyingNetwork);
        String placementId = this.placementId;
        if (placementId != null) {
            payload.put("placementId", placementId);
        }
        Long generation = this.generation;
        if (generation != null) {
            payload.put("generation", generation.longValue());
        }
        Long configGeneration = this.configGeneration;
        // Unlike PlacementEvent, where configGeneration is a primitive and always sent, it is
        // optional here and left out when null.
        if (configGeneration != null) {
            payload.put("configGeneration", configGeneration.longValue());
        }
        return Collections.unmodifiableMap(payload);
    }
}
