// Stands in for the Flutter engine's io.flutter.plugin.platform.PlatformView (no registry serves the engine).
package io.flutter.plugin.platform;

import android.view.View;

/** An Android view that the Flutter side embeds in its widget tree. */
public interface PlatformView {
    /** The view to embed. */
    View getView();

    /** Called when the Flutter side disposes of the view; releases its resources. */
    void dispose();
}
