/*
 * Keeps a mutable state value that starts as a PackedSize built from 0L.
 */
package app.transition;

import app.camera.imaging.LazyValue;

import app.camera.imaging.RuntimeHelpers;

import app.unit.PackedSize;

public final class TransitionHolder implements CaptureTask {
    public final LazyValue value = RuntimeHelpers.mutableStateOf(new PackedSize(0L));
}
