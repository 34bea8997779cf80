/*
 * Wraps a short and treats its 16 bits as a number from 0 to 65535 when comparing and printing,
 * while equals and hashCode use the raw short.
 */
package app.unsigned;

import kotlin.jvm.internal.Intrinsics;

public final class UShortValue implements Comparable {

    public final short value;

    public UShortValue(short value) {
        this.value = value;
    }

    @Override
    public final int compareTo(Object obj) {
        short other = ((UShortValue) obj).value;
        // Masking with 0xffff turns -1 into 65535, so a value of -1 compares greater than 1. A
        // non-UShortValue argument fails the cast with ClassCastException.
        return Intrinsics.compare(this.value & 0xffff, other & 0xffff);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof UShortValue) {
            return this.value == ((UShortValue) obj).value;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Short.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value & 0xffff);
    }
}
