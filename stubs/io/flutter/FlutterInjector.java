// Stands in for the Flutter engine's io.flutter.FlutterInjector (no registry serves the engine).
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

/** The process-wide Flutter dependencies. */
public final class FlutterInjector {
    private static final FlutterInjector instance = new FlutterInjector();
    private final FlutterLoader flutterLoader = new FlutterLoader();

    public static FlutterInjector instance() {
        return instance;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
