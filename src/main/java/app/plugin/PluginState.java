package app.plugin;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * A plugin's attachment to the activity: the binding while the plugin is attached to one (null
 * otherwise), through which it registers its activity-result listeners.
 */
public final class PluginState {
    public ActivityPluginBinding binding;
}
