/*
 * Captures a method call, the plugin, a secured flag and a sensitivity at construction, so that
 * BravaViaPlugin.applyChange can run later through invoke.
 */
package bravavia;

import com.landevan.pro.bravavia.BravaViaPlugin;

import io.flutter.plugin.common.MethodCall;

import kotlin.jvm.functions.Function0;

/** Deferred call to BravaViaPlugin.applyChange. */
public final class PluginInvoker implements Function0 {
    public final MethodCall call;
    public final BravaViaPlugin plugin;
    public final boolean secured;
    public final int sensitivity;

    public PluginInvoker(MethodCall call, BravaViaPlugin plugin, boolean secured, int sensitivity) {
        this.call = call;
        this.plugin = plugin;
        this.secured = secured;
        this.sensitivity = sensitivity;
    }

    @Override
    public final Object invoke() {
        boolean secured = this.secured;
        int sensitivity = this.sensitivity;
        // The result of applyChange is returned unchanged as the invoke result.
        return BravaViaPlugin.applyChange(call, plugin, secured, sensitivity);
    }
}
