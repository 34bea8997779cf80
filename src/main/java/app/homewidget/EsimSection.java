/*
 * Immutable value describing an eSIM plan: a plan name, unlimited and activation flags, and
 * optional byte counts and expiry that may each be null. Equality, hash and toString cover all
 * seven fields in constructor order.
 */
package app.homewidget;

import app.utils.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class EsimSection {
    public final Long expiresAtMs;
    public final boolean isUnlimited;
    public final boolean needsActivation;
    public final String planName;
    public final Long remainingBytes;
    public final Long totalBytes;
    public final Long usedBytes;

    /**
     * The four nullable Longs sit next to each other in the parameter list, so swapping used,
     * total, remaining or expiry compiles without error.
     */
    public EsimSection(String planName, boolean isUnlimited, Long usedBytes, Long totalBytes, Long remainingBytes, Long expiresAtMs, boolean needsActivation) {
        this.planName = planName;
        this.isUnlimited = isUnlimited;
        this.usedBytes = usedBytes;
        this.totalBytes = totalBytes;
        this.remainingBytes = remainingBytes;
        this.expiresAtMs = expiresAtMs;
        this.needsActivation = needsActivation;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EsimSection)) {
            return false;
        }
        EsimSection esimSection = (EsimSection) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the boxed
        // Longs compare by value, not by reference.
        return Intrinsics.areEqual(this.planName, esimSection.planName) && this.isUnlimited == esimSection.isUnlimited && Intrinsics.areEqual(this.usedBytes, esimSection.usedBytes) && Intrinsics.areEqual(this.totalBytes, esimSection.totalBytes) && Intrinsics.areEqual(this.remainingBytes, esimSection.remainingBytes) && Intrinsics.areEqual(this.expiresAtMs, esimSection.expiresAtMs) && this.needsActivation == esimSection.needsActivation;
    }

    public final int hashCode() {
        // Unlike the Long fields, planName is dereferenced here with no null check, so hashing
        // needs a non-null plan name.
        int iCombineBoolean = HashUtils.combineBoolean(this.planName.hashCode() * 31, 31, this.isUnlimited);
        Long used = this.usedBytes;
        // A null Long adds 0 before the running value is multiplied by 31. For example, usedBytes
        // = 5L adds Long.hashCode(5) = 5.
        int iHashCode = (iCombineBoolean + (used == null ? 0 : used.hashCode())) * 31;
        Long total = this.totalBytes;
        int iHashCode2 = (iHashCode + (total == null ? 0 : total.hashCode())) * 31;
        Long remaining = this.remainingBytes;
        int iHashCode3 = (iHashCode2 + (remaining == null ? 0 : remaining.hashCode())) * 31;
        Long expiresAt = this.expiresAtMs;
        // needsActivation is added last, without scaling.
        return Boolean.hashCode(this.needsActivation) + ((iHashCode3 + (expiresAt != null ? expiresAt.hashCode() : 0)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("EsimSection(planName=");
        sb.append(this.planName);
        sb.append(", isUnlimited=");
        sb.append(this.isUnlimited);
        sb.append(", usedBytes=");
        sb.append(this.usedBytes);
        sb.append(", totalBytes=");
        sb.append(this.totalBytes);
        sb.append(", remainingBytes=");
        sb.append(this.remainingBytes);
        sb.append(", expiresAtMs=");
        sb.append(this.expiresAtMs);
        sb.append(", needsActivation=");
        // HashUtils appends the trailing boolean and the closing parenthesis.
        return HashUtils.appendBooleanAndClose(sb, this.needsActivation, ")");
    }
}
