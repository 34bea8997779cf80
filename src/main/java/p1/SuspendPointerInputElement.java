package p1;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

/**
 * pointerInput(key1) with handler, as the share sheet's Java builds it: the bits of defaults
 * (key2, keys) leave those keys unset.
 */
public final class SuspendPointerInputElement extends W0.p_2 {
    public SuspendPointerInputElement(Object key1, Object key2, PointerInputEventHandler handler, int defaults) {
        super(new androidx.compose.ui.input.pointer.SuspendPointerInputElement(key1, (defaults & 2) != 0 ? null : key2, null, handler));
    }
}
