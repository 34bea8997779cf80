// Stands in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry (no registry serves the engine).
package io.flutter.plugin.platform;

/** The platform view factories of one engine, by view type. */
public interface PlatformViewRegistry {
    /** Registers the factory for the view type; false when the type already has a factory. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
