// Stands in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (no
// registry serves the engine).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry;

/** The activity an ActivityAware plugin is attached to, and its result listeners. */
public interface ActivityPluginBinding {
    Activity getActivity();

    /** The activity's androidx Lifecycle, typed Object as in the engine. */
    Object getLifecycle();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
