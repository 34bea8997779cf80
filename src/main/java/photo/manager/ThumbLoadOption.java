/*
 * Immutable thumbnail request: target width and height, a `Bitmap.CompressFormat`, a quality value
 * and a frame position. Equality, hashing and printing cover all five fields, so two requests with
 * identical settings are interchangeable as map keys.
 */
package photo.manager;

import app.format.MessageFormats;

import app.util.HashUtils;

import android.graphics.Bitmap;

public final class ThumbLoadOption {

    public final int width;
    public final int height;
    public final Bitmap.CompressFormat format;
    public final int quality;
    public final long frame;

    public ThumbLoadOption(int i, int i2, Bitmap.CompressFormat compressFormat, int i3, long j) {
        this.width = i;
        this.height = i2;
        this.format = compressFormat;
        this.quality = i3;
        this.frame = j;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ThumbLoadOption) {
                ThumbLoadOption thumbLoadOption = (ThumbLoadOption) obj;
                // Comparing `format` by reference is enough because `CompressFormat` is an enum,
                // whose constants are single instances.
                if (this.width == thumbLoadOption.width && this.height == thumbLoadOption.height && this.format == thumbLoadOption.format && this.quality == thumbLoadOption.quality && this.frame == thumbLoadOption.frame) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int combineInt = HashUtils.combineInt(this.height, Integer.hashCode(this.width) * 31, 31);
        Bitmap.CompressFormat compressFormat = this.format;
        // `format.hashCode()` is called directly, so `format` must be non-null. Enum hash codes
        // are identity-based, so the resulting hash can differ between process runs and shouldn't
        // be persisted.
        int combineInt2 = HashUtils.combineInt(this.quality, (combineInt + compressFormat.hashCode()) * 31, 31);
        return Long.hashCode(this.frame) + combineInt2;
    }

    public final String toString() {
        int i = this.width;
        int i2 = this.height;
        Bitmap.CompressFormat compressFormat = this.format;
        int i3 = this.quality;
        long j = this.frame;
        StringBuilder m = HashUtils.startString("ThumbLoadOption(width=", i, ", height=", i2, ", format=");
        m.append(compressFormat);
        m.append(", quality=");
        m.append(i3);
        m.append(", frame=");
        // The frame value and the closing parenthesis are appended by this helper, completing the
        // same field order as the constructor.
        return MessageFormats.appendLong(j, ")", m);
    }
}
