/*
 * Stateless singleton whose equals treats every NativeControl as equal, and whose hashCode and
 * toString come only from constants.
 */
package app.tunnel;

import f4.HashUtils;

public final class NativeControl {
    public static final NativeControl INSTANCE = new NativeControl();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeControl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Built only from literal true values, so every instance gets the same hash, as equals
        // requires.
        return Boolean.hashCode(true) + HashUtils.e(Boolean.hashCode(true) * 31, 31, true);
    }

    @Override
    public final String toString() {
        return "NativeControl(watchdog=true, poll=true, recovery=true)";
    }
}
