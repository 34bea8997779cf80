/*
 * Holds one float measurement taken at a long time value. Two instances are equal only when both
 * fields match, and the hash mixes the same two fields.
 */
package app.measure;

import app.strings.HashUtils;

public final class DataPointAtTime {
    public float dataPoint;
    public long time;

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataPointAtTime)) {
            return false;
        }
        DataPointAtTime dataPointAtTime = (DataPointAtTime) obj;
        // Equality checks the time before the value. Float.compare makes two NaN values equal and
        // tells 0.0f apart from -0.0f.
        if (this.time != dataPointAtTime.time) {
            return false;
        }
        return Float.compare(this.dataPoint, dataPointAtTime.dataPoint) == 0;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // For example, time 1 with dataPoint 0.0f gives 0 + 1 * 31 = 31. Both fields are public
        // and mutable, so changing one after the object is put in a hash collection changes its
        // hash.
        return Float.hashCode(this.dataPoint) + ((Long.hashCode(this.time) + 0) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("DataPointAtTime(time=");
        sb.append(this.time);
        sb.append(", dataPoint=");
        return HashUtils.appendClosing(sb, this.dataPoint, ')');
    }
}
