/*
 * A "stopped" event whose constructor accepts only a reason from the fixed reasons set. Its
 * payload is a single reason entry.
 */
package app.tunnel;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The tunnel has stopped. */
public final class StoppedEvent extends BridgeEvent {
    public static final Set<String> reasons = new LinkedHashSet<>(Arrays.asList("user", "os_user", "os_other_vpn",
            "entitlement_revoked", "config_error", "engine_error"));

    public final String reason;

    public StoppedEvent(String reason) {
        super("stopped");
        this.reason = reason;
        // Membership is exact and case-sensitive: "engine_error" passes and "Engine_Error" fails.
        if (!reasons.contains(reason)) {
            throw new IllegalArgumentException("bad stop reason ".concat(reason));
        }
    }

    @Override
    public final Map toPayload() {
        // The singleton map is immutable and holds exactly one key.
        return Collections.singletonMap("reason", this.reason);
    }
}
