/*
 * Final-field record of a placement in one of two shapes, chosen by the constructor. An applied
 * placement carries a KeyScope and a Tunnel; a placement view carries the update map and a detail
 * string. The shared settings and detail fields are typed Object so they can hold either shape,
 * and toString names the shape from kind.
 */
package app.tunnel;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// kind 0 describes a placement view, kind 1 an applied placement.
public final class PlacementState {
    public final int kind;
    public final long configGeneration;
    public final String description;
    public final Long expiresAt;
    public final String id;
    public final String label;
    public final boolean revoked;
    /**
     * KeyScope for kind 1, the placement update Map for kind 0.
     */
    public final Object settings;
    public final String status;
    /**
     * Tunnel for kind 1, a String for kind 0.
     */
    public final Object detail;

    public PlacementState(KeyScope keyScope, Tunnel tunnel, String id, long configGeneration, String description, Long expiresAt, String label, String status, boolean revoked) {
        this.kind = 1;
        this.settings = keyScope;
        this.detail = tunnel;
        this.id = id;
        this.configGeneration = configGeneration;
        this.description = description;
        this.expiresAt = expiresAt;
        this.label = label;
        this.status = status;
        this.revoked = revoked;
    }

    public PlacementState(Map placementUpdate, long configGeneration, String id, String description, Long expiresAt, String label, String status, String detail, boolean revoked) {
        this.kind = 0;
        this.settings = placementUpdate;
        this.configGeneration = configGeneration;
        this.id = id;
        this.description = description;
        this.expiresAt = expiresAt;
        this.label = label;
        this.status = status;
        this.detail = detail;
        this.revoked = revoked;
    }

    public void checkUsable() throws BridgeException {
        if (Intrinsics.areEqual(this.id, "active") && (Intrinsics.areEqual(this.status, "pending") || Intrinsics.areEqual(this.status, "active"))) {
            if (this.revoked) {
                return;
            }
        }
        int defaultCode = BridgeException.DEFAULT_CODE;
        // The error is built by TunnelErrors.create with the "no_connection" key and a fixed
        // message.
        throw TunnelErrors.create("no_connection", "the view has no usable connection");
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                // Prints only the generation and the status or revoked flag; ids and labels stay
                // out of the text.
                return "PlacementView(configGeneration=" + this.configGeneration + ", status=" + this.status + ")";
            default:
                return "AppliedPlacement(configGeneration=" + this.configGeneration + ", revoked=" + this.revoked + ")";
        }
    }
}
