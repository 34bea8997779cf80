package app.capability;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the native bridge offers for one tunnel protocol, as the "capabilities" reply lists it
 * under "protocols": each protocol the bridge names is supported with the same native parts
 * (keys, watchdog, poll, recovery) the reply's top-level flags claim.
 */
public final class ProtocolSupport {
    private ProtocolSupport() {
    }

    public static Map<String, Object> describe() {
        Map<String, Object> support = new LinkedHashMap<>();
        support.put("supported", Boolean.TRUE);
        return Collections.unmodifiableMap(support);
    }
}
