/*
 * An immutable description of one player: its id, the file path it plays, how many waveform
 * buckets to compute (0 or less turns the waveform off) and an optional native generation. equals
 * compares all four fields, where a null generation equals only null. hashCode folds the fields in
 * the same order, passing 31 as the multiplier.
 */
package app.audio;

import app.common.HashCombiner;
import app.support.HashUtils;

public final class PlayerConfig {
    public final Long nativeGeneration;
    public final String path;
    public final String playerId;
    public final int visualSampleCount;

    public PlayerConfig(String str, String str2, int i, Long l) {
        this.playerId = str;
        this.path = str2;
        this.visualSampleCount = i;
        this.nativeGeneration = l;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerConfig)) {
            return false;
        }
        PlayerConfig playerConfig = (PlayerConfig) obj;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.playerId, playerConfig.playerId) && kotlin.jvm.internal.Intrinsics.areEqual(this.path, playerConfig.path) && this.visualSampleCount == playerConfig.visualSampleCount && kotlin.jvm.internal.Intrinsics.areEqual(this.nativeGeneration, playerConfig.nativeGeneration)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // playerId must be non-null here, because its hashCode is called directly; a missing
        // generation adds 0.
        int b = HashUtils.combineInt(this.visualSampleCount, HashCombiner.combine(this.playerId.hashCode() * 31, 31, this.path), 31);
        Long l = this.nativeGeneration;
        return b + (l == null ? 0 : l.hashCode());
    }

    public final String toString() {
        return "AudioPlayerConfig(id=" + this.playerId + ", path=" + this.path + ", visualSampleCount=" + this.visualSampleCount + ", nativeGeneration=" + this.nativeGeneration + ")";
    }
}
