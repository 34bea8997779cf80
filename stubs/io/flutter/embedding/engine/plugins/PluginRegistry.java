// Stands in for the Flutter engine's io.flutter.embedding.engine.plugins.PluginRegistry (no registry serves the
// engine).
package io.flutter.embedding.engine.plugins;

/** The plugins attached to one engine. */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);
}
