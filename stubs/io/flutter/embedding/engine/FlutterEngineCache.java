// Stands in for the Flutter engine's io.flutter.embedding.engine.FlutterEngineCache (no registry serves the engine).
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** Engines kept under an id, so that an activity can attach to one by getCachedEngineId. */
public class FlutterEngineCache {
    private static volatile FlutterEngineCache instance;
    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        if (instance == null) {
            synchronized (FlutterEngineCache.class) {
                if (instance == null) {
                    instance = new FlutterEngineCache();
                }
            }
        }
        return instance;
    }

    public FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            cachedEngines.put(engineId, engine);
        } else {
            cachedEngines.remove(engineId);
        }
    }
}
