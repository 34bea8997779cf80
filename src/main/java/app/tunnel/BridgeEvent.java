package app.tunnel;

import java.util.Map;

/** Base of the bridge's lifecycle events: a kind plus a payload map. */
public abstract class BridgeEvent {
    /**
     * Each subclass fixes the kind, for example "placement".
     */
    public final String kind;

    public BridgeEvent(String kind) {
        this.kind = kind;
    }

    public abstract Map toPayload();
}
