/*
 * A "session" event that only accepts the changes "rotated" or "expired". Its payload has the
 * change and, when known, the expiry time in epoch milliseconds.
 */
package app.tunnel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Session credential change; carries no token value. */
public final class SessionEvent extends BridgeEvent {
    public final String change;
    public final Long expiresAtEpochMs;

    public SessionEvent(String change, Long expiresAtEpochMs) {
        super("session");
        this.change = change;
        this.expiresAtEpochMs = expiresAtEpochMs;
        // The check uses change.equals, so a null change throws NullPointerException here. Any
        // other string, such as "revoked", fails with IllegalArgumentException.
        if (!change.equals("rotated") && !change.equals("expired")) {
            throw new IllegalArgumentException("bad session change ".concat(change));
        }
    }

    @Override
    public final Map toPayload() {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("change", this.change);
        Long expiresAt = this.expiresAtEpochMs;
        // A null expiry leaves the key out entirely instead of sending a null value.
        if (expiresAt != null) {
            payload.put("expiresAtEpochMs", expiresAt.longValue());
        }
        return Collections.unmodifiableMap(payload);
    }
}
