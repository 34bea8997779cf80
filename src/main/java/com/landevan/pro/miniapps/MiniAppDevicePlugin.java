/*
 * Ties a biometry auth handler and an orientation stream handler to the hosting activity's
 * lifecycle. Both handlers are created when the engine attaches. On each activity attach or
 * reattach they are added as lifecycle observers. The shared detach step removes them as
 * observers, cancels authentication, stops orientation listening and forgets the activity. Engine
 * detach runs that same step, then unregisters the channel handlers and drops both handlers. The
 * engine must attach before the activity does, because with null handlers nothing gets observed.
 */
package com.landevan.pro.miniapps;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.vpnprofile.DispatchTask;
import app.webview.BiometryAuthHandler;
import app.webview.OrientationStreamHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public final class MiniAppDevicePlugin implements FlutterPlugin, ActivityAware {
    private FragmentActivity activity;
    private BiometryAuthHandler vault;
    private OrientationStreamHandler orientation;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BiometryAuthHandler handler = new BiometryAuthHandler(binding.getApplicationContext(), binding.getBinaryMessenger(), new DispatchTask(this, 22));
        this.vault = handler;
        this.orientation = new OrientationStreamHandler(binding.getApplicationContext(), binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Runs first so the observers are removed while the activity is still known; detach then
        // sets the activity to null.
        detach();
        BiometryAuthHandler handler = this.vault;
        if (handler != null) {
            handler.cancelAuthentication();
            // The instances set is static and shared, so this handler is taken out of it by
            // identity.
            BiometryAuthHandler.instances.remove(handler);
            handler.channel.setMethodCallHandler(null);
        }
        OrientationStreamHandler stream = this.orientation;
        if (stream != null) {
            stream.stopListening();
            stream.eventChannel.setStreamHandler(null);
        }
        this.vault = null;
        this.orientation = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        FragmentActivity current = (FragmentActivity) binding.getActivity();
        this.activity = current;
        BiometryAuthHandler handler = this.vault;
        // If the engine has not attached yet, the handler is null and the activity is stored
        // without any observer being added.
        if (handler != null && current != null) {
            Lifecycle lifecycle = current.getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(handler);
            }
        }
        OrientationStreamHandler stream = this.orientation;
        if (stream != null) {
            FragmentActivity attached = this.activity;
            Lifecycle lifecycle = attached == null ? null : attached.getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(stream);
            }
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        detach();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Repeats the full attach; the detach for config changes has already removed both
        // observers from the old activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        detach();
    }

    /**
     * Observers are removed before the activity is cleared, because removal needs that activity's
     * lifecycle. A second call finds no activity, so it only cancels authentication and stops
     * listening again.
     */
    private void detach() {
        BiometryAuthHandler handler = this.vault;
        if (handler != null) {
            FragmentActivity attached = this.activity;
            Lifecycle lifecycle = attached == null ? null : attached.getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(handler);
            }
        }
        OrientationStreamHandler stream = this.orientation;
        if (stream != null) {
            FragmentActivity attached = this.activity;
            Lifecycle lifecycle = attached == null ? null : attached.getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(stream);
            }
        }
        // Cancel and stop run even when no activity was ever attached.
        BiometryAuthHandler currentHandler = this.vault;
        if (currentHandler != null) {
            currentHandler.cancelAuthentication();
        }
        OrientationStreamHandler currentStream = this.orientation;
        if (currentStream != null) {
            currentStream.stopListening();
        }
        this.activity = null;
    }

    /**
     * Returns null while no activity is attached, including between a config-change detach and the
     * reattach.
     */
    public static final FragmentActivity currentActivity(MiniAppDevicePlugin plugin) {
        return plugin.activity;
    }

    public static FragmentActivity getActivity(MiniAppDevicePlugin plugin) {
        return currentActivity(plugin);
    }
}
