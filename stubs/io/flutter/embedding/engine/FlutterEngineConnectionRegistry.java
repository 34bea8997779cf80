// Stands in for the Flutter engine's io.flutter.embedding.engine.FlutterEngineConnectionRegistry (no registry
// serves the engine).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The plugins of one engine, and the activity they are attached to. */
public class FlutterEngineConnectionRegistry implements PluginRegistry {
    private static final String TAG = "FlutterEngineCxnRegstry";
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();
    private final Map<Class<? extends FlutterPlugin>, ActivityAware> activityAwarePlugins = new HashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Binding activityPluginBinding;

    /** The binding that ActivityAware plugins get while an activity is attached. */
    private static final class Binding implements ActivityPluginBinding {
        final Activity activity;
        final Object lifecycle;
        /**
         * Only activity-result and permission-result listeners are kept here, while Flutter's
         * binding also takes new-intent, user-leave-hint and save-state listeners.
         */
        final Set<ActivityResultListener> onActivityResultListeners = new HashSet<>();
        final Set<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> onRequestPermissionsResultListeners = new HashSet<>();

        Binding(Activity activity, Object lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Object getLifecycle() {
            // Gives back the lifecycle object as it was passed in, whereas Flutter hands plugins a
            // HiddenLifecycleReference wrapping it.
            return lifecycle;
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            onActivityResultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
            onActivityResultListeners.remove(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            onRequestPermissionsResultListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            onRequestPermissionsResultListeners.remove(listener);
        }
    }

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, flutterEngine.getDartExecutor());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        // Only ActivityAware plugins get a component binding in this stub; Flutter also attaches
        // ServiceAware, BroadcastReceiverAware and ContentProviderAware plugins to their
        // components.
        if (plugin instanceof ActivityAware) {
            ActivityAware activityAware = (ActivityAware) plugin;
            activityAwarePlugins.put(plugin.getClass(), activityAware);
            if (activityPluginBinding != null) {
                activityAware.onAttachedToActivity(activityPluginBinding);
            }
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    private void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) {
            return;
        }
        ActivityAware activityAware = activityAwarePlugins.remove(pluginClass);
        if (activityAware != null && activityPluginBinding != null) {
            activityAware.onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
    }

    private void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
            remove(pluginClass);
        }
    }

    /** Attaches the engine's plugins to an activity; lifecycle is the activity's androidx Lifecycle. */
    public void attachToActivity(Activity activity, Object lifecycle) {
        if (activityPluginBinding != null) {
            detachFromActivity();
        }
        activityPluginBinding = new Binding(activity, lifecycle);
        ((io.flutter.plugin.platform.PlatformViewRegistryImpl) pluginBinding.getPlatformViewRegistry()).attach(activity);
        for (ActivityAware activityAware : activityAwarePlugins.values()) {
            activityAware.onAttachedToActivity(activityPluginBinding);
        }
    }

    public void detachFromActivity() {
        if (activityPluginBinding == null) {
            return;
        }
        for (ActivityAware activityAware : activityAwarePlugins.values()) {
            activityAware.onDetachedFromActivity();
        }
        activityPluginBinding = null;
        ((io.flutter.plugin.platform.PlatformViewRegistryImpl) pluginBinding.getPlatformViewRegistry()).attach(null);
    }

    /** Hands an activity result to the listeners until one handles it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityPluginBinding == null) {
            return false;
        }
        boolean handled = false;
        List<ActivityResultListener> listeners = new ArrayList<>(activityPluginBinding.onActivityResultListeners);
        for (ActivityResultListener listener : listeners) {
            handled = listener.onActivityResult(requestCode, resultCode, data) || handled;
        }
        return handled;
    }

    /** Hands a permission request's result to the listeners until one handles it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityPluginBinding == null) {
            return false;
        }
        boolean handled = false;
        for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(activityPluginBinding.onRequestPermissionsResultListeners)) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        }
        return handled;
    }

    void destroy() {
        detachFromActivity();
        removeAll();
    }
}
