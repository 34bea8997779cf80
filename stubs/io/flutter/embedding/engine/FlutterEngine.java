// Stands in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (no registry serves the engine).
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

/** One engine: its Dart executor (the messenger) and the plugins attached to it. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        pluginRegistry = new FlutterEngineConnectionRegistry(appContext, this);
        if (automaticallyRegisterPlugins) {
            // The Flutter tool generates io.flutter.plugins.GeneratedPluginRegistrant in an app's build.
            try {
                Class.forName("io.flutter.plugins.GeneratedPluginRegistrant").getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, this);
            } catch (ClassNotFoundException e) {
                Log.v("FlutterEngine", "No GeneratedPluginRegistrant: no plugins registered automatically");
            } catch (ReflectiveOperationException e) {
                Log.e("FlutterEngine", "Tried to automatically register plugins with FlutterEngine but could not", e);
            }
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return pluginRegistry;
    }

    /** Detaches and removes every plugin; the engine is not used again. */
    public void destroy() {
        pluginRegistry.destroy();
    }
}
