/*
 * Immutable value that holds an optional config generation, an optional Tunnel, two optional
 * strings and a retryUsed flag. Every reference field may be null, and equals, hashCode and
 * toString all handle null. Two contexts are equal only when all five fields match.
 */
package app.recovery2;

import app.tunnel.Tunnel;

public final class RecoveryContext {
    public final Long appliedConfigGeneration;
    public final Tunnel appliedProtocol;
    public final String runningFingerprint;
    public final String runningPlacementId;
    public final boolean retryUsed;

    public RecoveryContext(Long appliedConfigGeneration,
                           Tunnel appliedProtocol,
                           String runningFingerprint,
                           String runningPlacementId,
                           boolean retryUsed) {
        this.appliedConfigGeneration = appliedConfigGeneration;
        this.appliedProtocol = appliedProtocol;
        this.runningFingerprint = runningFingerprint;
        this.runningPlacementId = runningPlacementId;
        this.retryUsed = retryUsed;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof RecoveryContext) {
            RecoveryContext other = (RecoveryContext) o;
            // The generation is a boxed Long, so it goes through areEqual, which compares by
            // value. == would compare Long objects by reference and could report equal numbers as
            // different.
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.appliedConfigGeneration,
                    other.appliedConfigGeneration)
                    && this.appliedProtocol == other.appliedProtocol
                    && kotlin.jvm.internal.Intrinsics.areEqual(this.runningFingerprint,
                    other.runningFingerprint)
                    && kotlin.jvm.internal.Intrinsics.areEqual(this.runningPlacementId,
                    other.runningPlacementId)
                    && this.retryUsed == other.retryUsed) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public int hashCode() {
        // Nested 31-multiplier hash over the five fields in declaration order, with each null
        // field contributing 0, so it stays consistent with the null-tolerant equals.
        return ((((((((this.appliedConfigGeneration == null ? 0 : this.appliedConfigGeneration.hashCode()) * 31)
                + (this.appliedProtocol == null ? 0 : this.appliedProtocol.hashCode())) * 31)
                + (this.runningFingerprint == null ? 0 : this.runningFingerprint.hashCode())) * 31)
                + (this.runningPlacementId == null ? 0 : this.runningPlacementId.hashCode())) * 31)
                + Boolean.hashCode(this.retryUsed);
    }

    public String toString() {
        return "RecoveryContext(appliedConfigGeneration=" + this.appliedConfigGeneration
                + ", appliedProtocol=" + this.appliedProtocol
                + ", runningFingerprint=" + this.runningFingerprint
                + ", runningPlacementId=" + this.runningPlacementId
                + ", retryUsed=" + this.retryUsed + ")";
    }
}
