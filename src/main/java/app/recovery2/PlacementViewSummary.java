/*
 * Immutable snapshot of one placement's grant state, status, config generation, id, tunnel
 * protocol and connection fingerprint, carried by View2 and ViewAdopted. Equality, hashing and
 * toString cover all six fields. toString also prints a connectionProblem entry that no field
 * backs.
 */
package app.recovery2;

import app.tunnel.Tunnel;
import java.util.Objects;

/** Summary of a placement's status. */
public final class PlacementViewSummary {
    public final GrantState grantState;
    public final PlacementStatus currentStatus;
    public final long configGeneration;
    public final String placementId;
    public final Tunnel protocol;
    public final String connectionFingerprint;

    public PlacementViewSummary(GrantState grantState, PlacementStatus currentStatus, long configGeneration, String placementId, Tunnel protocol, String connectionFingerprint) {
        this.grantState = grantState;
        this.currentStatus = currentStatus;
        this.configGeneration = configGeneration;
        this.placementId = placementId;
        this.protocol = protocol;
        this.connectionFingerprint = connectionFingerprint;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PlacementViewSummary) {
                PlacementViewSummary other = (PlacementViewSummary) o;
                // grantState, currentStatus and protocol are compared with ==. The id and
                // fingerprint strings use null-safe equals, and configGeneration is a primitive
                // long.
                if (this.grantState == other.grantState && this.currentStatus == other.currentStatus && this.configGeneration == other.configGeneration && Objects.equals(this.placementId, other.placementId) && this.protocol == other.protocol && Objects.equals(this.connectionFingerprint, other.connectionFingerprint)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // grantState's hash seeds the chain. Each later field is added and the sum multiplied by
        // 31, with a null field counting as 0.
        int result = this.grantState.hashCode() * 31;
        PlacementStatus status = this.currentStatus;
        result = (result + (status == null ? 0 : status.hashCode())) * 31;
        // Long.hashCode folds the high and low 32 bits together with XOR, so a configGeneration of
        // 3 contributes 3.
        result = (result + Long.hashCode(this.configGeneration)) * 31;
        String id = this.placementId;
        result = (result + (id == null ? 0 : id.hashCode())) * 31;
        Tunnel tunnel = this.protocol;
        result = (result + (tunnel == null ? 0 : tunnel.hashCode())) * 31;
        String fingerprint = this.connectionFingerprint;
        // the trailing connection problem is always null and adds nothing
        return (result + (fingerprint != null ? fingerprint.hashCode() : 0)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PlacementViewSummary(grantState=");
        sb.append(this.grantState);
        sb.append(", currentStatus=");
        sb.append(this.currentStatus);
        sb.append(", configGeneration=");
        sb.append(this.configGeneration);
        sb.append(", placementId=");
        sb.append(this.placementId);
        sb.append(", protocol=");
        sb.append(this.protocol);
        sb.append(", connectionFingerprint=");
        sb.append(this.connectionFingerprint);
        // connectionProblem has no backing field, so the text always reads connectionProblem=null.
        sb.append(", connectionProblem=");
        // The (Object) cast selects append(Object), which writes "null". A bare null argument
        // would be ambiguous among StringBuilder's append overloads.
        sb.append((Object) null);
        sb.append(")");
        return sb.toString();
    }
}
