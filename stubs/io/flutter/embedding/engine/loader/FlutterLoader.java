// Stands in for the Flutter engine's io.flutter.embedding.engine.loader.FlutterLoader (no registry serves the
// engine).
package io.flutter.embedding.engine.loader;

/** Finds the Flutter assets of the app. */
public final class FlutterLoader {
    /** The folder of the app's Dart bundle, relative to the APK's assets, as the Flutter tool lays it out. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
