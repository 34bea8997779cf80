// Stands in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistryImpl and the part of its
// PlatformViewsController that serves the flutter/platformviews channel (no registry serves the engine). Public
// here because the stand-in's plugin binding, not a PlatformViewsController, creates it.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one factory per view type, the first one registered, and creates and disposes views when the Dart side asks
 * on flutter/platformviews: create {id, viewType, params (bytes in the factory's codec)}, dispose (the id).
 */
public class PlatformViewRegistryImpl implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewRegistryImpl(Context context, BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platformviews").setMethodCallHandler((call, result) -> {
            if (call.method.equals("create")) {
                int id = call.<Integer>argument("id");
                String viewType = call.argument("viewType");
                PlatformViewFactory factory = viewFactories.get(viewType);
                if (factory == null) {
                    result.error("error", "Trying to create a platform view of unregistered type: " + viewType, null);
                    return;
                }
                byte[] params = call.argument("params");
                Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
                views.put(id, factory.create(context, id, args));
                result.success(id);
            } else if (call.method.equals("dispose")) {
                Object arguments = call.arguments;
                PlatformView view = views.remove(arguments instanceof Integer ? (Integer) arguments : call.<Integer>argument("id"));
                if (view != null) {
                    view.dispose();
                }
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (viewFactories.containsKey(viewTypeId)) {
            return false;
        }
        viewFactories.put(viewTypeId, factory);
        return true;
    }
}
