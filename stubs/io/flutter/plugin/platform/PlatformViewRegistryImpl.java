// Stands in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistryImpl and the part of its
// PlatformViewsController that serves the flutter/platformviews channel (no registry serves the engine). Public
// here because the stand-in's plugin binding, not a PlatformViewsController, creates it.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one factory per view type, the first one registered, and creates and disposes views when the Dart side asks
 * on flutter/platformviews: create {id, viewType, params (bytes in the factory's codec)}, dispose (the id).
 * While an activity is attached, a view is created with the activity's context and shown in its window, as the
 * engine's FlutterView holds it (hybrid composition); dispose takes it out again.
 */
public class PlatformViewRegistryImpl implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;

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
                PlatformView view = factory.create(activity != null ? activity : context, id, args);
                views.put(id, view);
                if (activity != null) {
                    activity.addContentView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                result.success(id);
            } else if (call.method.equals("dispose")) {
                Object arguments = call.arguments;
                PlatformView view = views.remove(arguments instanceof Integer ? (Integer) arguments : call.<Integer>argument("id"));
                if (view != null) {
                    View shown = view.getView();
                    if (shown != null && shown.getParent() instanceof ViewGroup) {
                        ((ViewGroup) shown.getParent()).removeView(shown);
                    }
                    view.dispose();
                }
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    /** The activity the engine is attached to (null when detached): new views are shown in its window. */
    public void attach(Activity activity) {
        this.activity = activity;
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
