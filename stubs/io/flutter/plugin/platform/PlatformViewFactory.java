// Stands in for the Flutter engine's io.flutter.plugin.platform.PlatformViewFactory (no registry serves the engine).
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

/** Creates platform views of one view type; creation arguments are decoded with the given codec. */
public abstract class PlatformViewFactory {
    private final MessageCodec<Object> createArgsCodec;

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public final MessageCodec<Object> getCreateArgsCodec() {
        return createArgsCodec;
    }

    /** Creates the view with the given id, with the decoded creation arguments (may be null). */
    public abstract PlatformView create(Context context, int viewId, Object args);
}
