/*
 * Carries the same four fields as PlayerConfig but holds visualSampleCount as a long. Equality
 * compares all four fields, with a null generation equal only to null.
 */
package app.audio;

import app.common.HashCombiner;
import app.support.HashUtils;

public final class PlayerConfigPigeon {
    public final Long nativeGeneration;
    public final String path;
    public final String playerId;
    public final long visualSampleCount;

    public PlayerConfigPigeon(String str, String str2, long j, Long l) {
        this.playerId = str;
        this.path = str2;
        this.visualSampleCount = j;
        this.nativeGeneration = l;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerConfigPigeon)) {
            return false;
        }
        PlayerConfigPigeon playerConfigPigeon = (PlayerConfigPigeon) obj;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.playerId, playerConfigPigeon.playerId) && kotlin.jvm.internal.Intrinsics.areEqual(this.path, playerConfigPigeon.path) && this.visualSampleCount == playerConfigPigeon.visualSampleCount && kotlin.jvm.internal.Intrinsics.areEqual(this.nativeGeneration, playerConfigPigeon.nativeGeneration)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // The hash folds playerId and path first, then the long count through combineLong, and
        // adds the generation's hash (0 when null), so equal values hash alike. playerId must be
        // non-null.
        int b = HashCombiner.combine(this.playerId.hashCode() * 31, 31, this.path);
        int i = HashUtils.combineLong(this.visualSampleCount, b, 31);
        Long l = this.nativeGeneration;
        return i + (l == null ? 0 : l.hashCode());
    }

    /**
     * The tag differs from PlayerConfig's, so logs tell the two apart.
     */
    public final String toString() {
        return "AudioPlayerConfigPigeon(id=" + this.playerId + ", path=" + this.path + ", visualSampleCount=" + this.visualSampleCount + ", nativeGeneration=" + this.nativeGeneration + ")";
    }
}
