// Stands in for the Flutter engine's io.flutter.embedding.engine.plugins.activity.ActivityAware (no registry
// serves the engine).
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that is told when its engine attaches to an activity and detaches from it. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
