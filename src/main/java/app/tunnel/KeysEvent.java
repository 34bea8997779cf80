/*
 * A "keys" event whose toPayload builds an insertion-ordered map. The map always has change set to
 * "regenerated", followed by the protocol, public key and key id given to the constructor, in that
 * order.
 */
package app.tunnel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KeysEvent extends BridgeEvent {
    public final String protocol;
    public final String publicKey;
    public final String keyId;

    public KeysEvent(String protocol, String publicKey, String keyId) {
        super("keys");
        this.protocol = protocol;
        this.publicKey = publicKey;
        this.keyId = keyId;
    }

    @Override
    public final Map toPayload() {
        // No field is checked on construction, so any of the three values may be null here. Unlike
        // the placement, recovery and session payloads, this map is returned as a plain mutable
        // LinkedHashMap.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("change", "regenerated");
        payload.put("protocol", this.protocol);
        payload.put("publicKey", this.publicKey);
        payload.put("keyId", this.keyId);
        return payload;
    }
}
