// Stands in for the Flutter engine's io.flutter.plugin.common.PluginRegistry (no registry serves the engine).
package io.flutter.plugin.common;

import android.content.Intent;

/** Holds the listener types that plugins register on their activity binding. */
public interface PluginRegistry {
    /** Receives the activity's onActivityResult; returns true when it handled the result. */
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Receives the activity's onRequestPermissionsResult; returns true when it handled the result. */
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
