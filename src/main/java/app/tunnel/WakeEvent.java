/*
 * A "wake" event holding the wake time and, when known, the time sleep began. The payload lists
 * sleptAtEpochMs first and omits it when null; wokeAtEpochMs is always present.
 */
package app.tunnel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WakeEvent extends BridgeEvent {
    public final long wokeAtEpochMs;
    public final Long sleptAtEpochMs;

    public WakeEvent(long wokeAtEpochMs, Long sleptAtEpochMs) {
        super("wake");
        this.wokeAtEpochMs = wokeAtEpochMs;
        this.sleptAtEpochMs = sleptAtEpochMs;
    }

    @Override
    public final Map toPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();
        Long sleptAt = this.sleptAtEpochMs;
        // A null sleep time leaves out the key, so a payload can carry the wake time alone.
        if (sleptAt != null) {
            payload.put("sleptAtEpochMs", sleptAt.longValue());
        }
        payload.put("wokeAtEpochMs", this.wokeAtEpochMs);
        return Collections.unmodifiableMap(payload);
    }
}
