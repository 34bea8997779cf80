// Stands in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistryImpl (no registry serves the
// engine). Public here because the stand-in's plugin binding, not a PlatformViewsController, creates it.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/** Keeps one factory per view type, the first one registered. */
public class PlatformViewRegistryImpl implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (viewFactories.containsKey(viewTypeId)) {
            return false;
        }
        viewFactories.put(viewTypeId, factory);
        return true;
    }
}
