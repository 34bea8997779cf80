// Stands in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry (no registry serves the
// engine).
package io.flutter.embedding.engine.plugins;

import java.util.Set;

/** The plugins attached to one engine. */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    void add(Set<FlutterPlugin> plugins);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
