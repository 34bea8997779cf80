/*
 * Value holding file and photo counts with used and maximum byte totals. Equality covers all four
 * fields.
 */
package app.homewidget;

import app.utils.HashUtils;

import app.formats.MessageFormats;

public final class CloudSection {
    public final int fileCount;
    public final long maxBytes;
    public final int photoCount;
    public final long usedBytes;

    /**
     * The constructor order is fileCount, photoCount, usedBytes, maxBytes, which differs from
     * toString's order. The two ints or the two longs can be swapped without a compile error.
     */
    public CloudSection(int fileCount, int photoCount, long usedBytes, long maxBytes) {
        this.usedBytes = usedBytes;
        this.maxBytes = maxBytes;
        this.fileCount = fileCount;
        this.photoCount = photoCount;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CloudSection)) {
            return false;
        }
        CloudSection cloudSection = (CloudSection) obj;
        return this.usedBytes == cloudSection.usedBytes && this.maxBytes == cloudSection.maxBytes && this.fileCount == cloudSection.fileCount && this.photoCount == cloudSection.photoCount;
    }

    public final int hashCode() {
        // usedBytes seeds the hash, multiplied by 31. maxBytes and fileCount are then folded in
        // through HashUtils, and photoCount's hash is added last without scaling.
        int iCombineLong = HashUtils.combineLong(this.maxBytes, Long.hashCode(this.usedBytes) * 31, 31);
        return Integer.hashCode(this.photoCount) + HashUtils.combineInt(this.fileCount, iCombineLong, 31);
    }

    public final String toString() {
        StringBuilder sb = MessageFormats.startWithLong(this.usedBytes, "CloudSection(usedBytes=", ", maxBytes=");
        sb.append(this.maxBytes);
        sb.append(", fileCount=");
        sb.append(this.fileCount);
        sb.append(", photoCount=");
        sb.append(this.photoCount);
        sb.append(")");
        return sb.toString();
    }
}
