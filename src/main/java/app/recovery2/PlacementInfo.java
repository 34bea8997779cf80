/*
 * Immutable value naming a placement by id plus two nullable Long counters. Equality and hashing
 * take all three fields into account, and any of them may be null.
 */
package app.recovery2;

import java.util.Objects;

/** A placement's identity: its id, generation and config generation. */
public final class PlacementInfo {
    public final String placementId;
    public final Long generation;
    public final Long configGeneration;

    public PlacementInfo(String placementId, Long generation, Long configGeneration) {
        this.placementId = placementId;
        this.generation = generation;
        this.configGeneration = configGeneration;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof PlacementInfo)) {
                return false;
            }
            PlacementInfo other = (PlacementInfo) o;
            // All three fields are compared null-safely, and the Longs are compared by value, not
            // by reference.
            if (!Objects.equals(this.placementId, other.placementId) || !Objects.equals(this.generation, other.generation) || !Objects.equals(this.configGeneration, other.configGeneration)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        String id = this.placementId;
        // Each field is folded in as (sum + fieldHash) * 31, with null counting as 0, except the
        // last, which is only added. For id null, generation 2 and configGeneration null this
        // gives 0, then (0 + 2) * 31 = 62, then 62 + 0 = 62.
        int result = (id == null ? 0 : id.hashCode()) * 31;
        Long gen = this.generation;
        result = (result + (gen == null ? 0 : gen.hashCode())) * 31;
        Long configGen = this.configGeneration;
        return result + (configGen != null ? configGen.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PlacementInfo(placementId=");
        sb.append(this.placementId);
        sb.append(", generation=");
        sb.append(this.generation);
        sb.append(", configGeneration=");
        sb.append(this.configGeneration);
        sb.append(")");
        return sb.toString();
    }
}
