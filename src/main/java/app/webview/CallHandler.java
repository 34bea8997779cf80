/*
 * Routes Flutter method-channel calls for several unrelated channels through one handler. The
 * branch is picked by the kind number given at construction, and target is cast to the matching
 * owner: 0 a HapticsChannel, 2 a QrFrameDecoder, 3 an ActivityEngineHolder, and any other value a
 * VpnPlugin. Each branch reads call.method and its arguments and reads or updates state on its
 * target. It then answers the Flutter result itself or hands it to a callback or a queued task. A
 * kind paired with the wrong target type fails with a ClassCastException on the first call.
 */
package app.webview;

import app.dispatch.ActivityEngineHolder;
import app.qr.QrFrameDecoder;
import app.queue.TaskGate;
import app.recovery.SwitchCallback;
import app.recovery.SyncTask;
import app.result.ResultCallback;
import app.tunnel.ConnectionState;
import app.tunnel.DisconnectReply;
import app.tunnel.PlatformStatus;
import app.tunnel.Tunnel;
import app.tunnel.VpnPlugin;
import app.tunnel.VpnTunnelBridge;
import app.vpn.DisconnectRequest;
import app.vpn.PlacementPort;
import app.vpn.PlacementServicePort;
import app.vpn.ProviderAction;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.PlacementProfileStore;

import android.content.ClipData;
import android.media.AudioAttributes;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.landevan.pro.miniapps.MiniAppPlugin;
import com.landevan.pro.qr.GrapheneQrDecoderPlugin;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one channel, and kind and target are fixed at construction.
 */
public final class CallHandler implements MethodChannel.MethodCallHandler {
    public final int kind;
    public final Object target;

    public CallHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Kind 1 has no case of its own, so like any unlisted value it falls to the VPN branch.
        switch (this.kind) {
            case 0: {
                HapticsChannel haptics = (HapticsChannel) this.target;
                Vibrator vibrator = haptics.vibrator;
                // The empty map is the fallback for missing or non-map arguments and params, so
                // later get calls return null instead of throwing.
                Map defaults = kotlin.collections.MapsKt.emptyMap();
                View focusedView;
                String method = call.method;
                if (Intrinsics.areEqual(method, "supported")) {
                    boolean supported = false;
                    if (vibrator != null && vibrator.hasVibrator()) {
                        supported = true;
                    }
                    result.success(Boolean.valueOf(supported));
                    return;
                } else if (!Intrinsics.areEqual(method, "perform")) {
                    result.notImplemented();
                    return;
                } else {
                    Object arguments = call.arguments;
                    Object args;
                    // Arguments that are not a map (null, a list, a string) are treated as an
                    // empty map, so name stays "" and the call ends with INVALID_PARAMS.
                    if (arguments instanceof Map) {
                        args = arguments;
                    } else {
                        args = null;
                    }
                    if (args == null) {
                        args = defaults;
                    }
                    Object nameValue = ((Map) args).get("name");
                    String name = "";
                    if (nameValue instanceof String) {
                        name = (String) nameValue;
                    }
                    Object paramsValue = ((Map) args).get("params");
                    Map params = paramsValue instanceof Map ? (Map) paramsValue : defaults;
                    long[] pattern;
                    // Switches on the string hash and then re-checks equals, because different
                    // strings can share a hash. An unknown name, or a known name with an unknown
                    // style or type, leaves pattern null. Patterns are millisecond timings that
                    // start with a zero delay: success {0, 15, 65, 25} vibrates 15, pauses 65,
                    // then vibrates 25.
                    switch (name.hashCode()) {
                        case -834028015:
                            pattern = name.equals("app.haptic_selection") ? new long[]{0, 8} : null;
                            break;
                        case 568182497:
                            if (name.equals("app.haptic_impact")) {
                                Object style = params.get("style");
                                // light and soft share the 10 ms pulse, and heavy and rigid share
                                // the 30 ms pulse. A missing style reads as null and ends in
                                // INVALID_PARAMS.
                                if (!Intrinsics.areEqual(style, "light") && !Intrinsics.areEqual(style, "soft")) {
                                    if (Intrinsics.areEqual(style, "medium")) {
                                        pattern = new long[]{0, 20};
                                        break;
                                    } else if (!Intrinsics.areEqual(style, "heavy") && !Intrinsics.areEqual(style, "rigid")) {
                                        pattern = null;
                                        break;
                                    } else {
                                        pattern = new long[]{0, 30};
                                        break;
                                    }
                                } else {
                                    pattern = new long[]{0, 10};
                                    break;
                                }
                            }
                            pattern = null;
                            break;
                        case 2081567302:
                            if (name.equals("app.haptic_notification")) {
                                Object type = params.get("type");
                                if (Intrinsics.areEqual(type, "success")) {
                                    pattern = new long[]{0, 15, 65, 25};
                                    break;
                                } else if (Intrinsics.areEqual(type, "warning")) {
                                    pattern = new long[]{0, 25, 50, 25};
                                    break;
                                } else if (Intrinsics.areEqual(type, "error")) {
                                    pattern = new long[]{0, 30, 40, 30, 40, 30};
                                    break;
                                }
                            }
                            pattern = null;
                            break;
                        default:
                            pattern = null;
                            break;
                    }
                    // Validation comes before the state checks, so a bad name is reported even
                    // when the mini app is inactive.
                    if (pattern == null) {
                        result.error("INVALID_PARAMS", "Invalid haptic feedback", null);
                        return;
                    }
                    // The mini app counts as active only while its focused view is shown and its
                    // window has focus; otherwise nothing vibrates.
                    focusedView = MiniAppPlugin.getFocusedView((MiniAppPlugin) haptics.miniApp.payload);
                    if (focusedView == null || !focusedView.isShown() || !focusedView.hasWindowFocus()) {
                        result.error("SESSION_EXPIRED", "Mini App is inactive", null);
                        return;
                    } else if (vibrator == null || !vibrator.hasVibrator()) {
                        result.error("UNSUPPORTED", "Haptic feedback unavailable", null);
                        return;
                    } else if (!focusedView.isHapticFeedbackEnabled() || (Build.VERSION.SDK_INT < 33 && Settings.System.getInt(haptics.resolver, "haptic_feedback_enabled", 1) == 0)) {
                        result.success(null);
                        return;
                    } else {
                        try {
                            int sdkVersion = Build.VERSION.SDK_INT;
                            // API 26 and up play a VibrationEffect built from the same pattern.
                            // API 33 and up take their attributes from TouchVibration, while older
                            // levels build them here. Below 26 the raw pattern is passed with
                            // repeat index -1, which plays it once.
                            if (sdkVersion >= 26) {
                                VibrationEffect waveform = VibrationEffects.waveformOnce(pattern);
                                if (sdkVersion >= 33) {
                                    vibrator.vibrate(waveform, TouchVibration.attributes());
                                } else {
                                    AudioAttributes attributes = new AudioAttributes.Builder().setUsage(13).setContentType(4).build();
                                    vibrator.vibrate(waveform, attributes);
                                }
                            } else {
                                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(13).setContentType(4).build();
                                vibrator.vibrate(pattern, -1, attributes);
                            }
                            result.success(null);
                        } catch (SecurityException e) {
                            result.error("UNSUPPORTED", "Haptic feedback unavailable", null);
                        }
                    }
                }
                break;
            }
            case 2:
                // The QR branch leaves parsing the call and answering it entirely to the decoder
                // plugin.
                GrapheneQrDecoderPlugin.handleDecode((QrFrameDecoder) this.target, call, result);
                return;
            case 3: {
                ActivityEngineHolder activityEngineHolder = (ActivityEngineHolder) this.target;
                String method = call.method;
                // A missing or null enabled argument turns protection off. The flag is stored
                // before the callback runs, so the callback sees the updated holder; with no
                // callback registered, only the flag changes.
                if (Intrinsics.areEqual(method, "setProtected")) {
                    boolean enabled = false;
                    Boolean bool = (Boolean) call.argument("enabled");
                    if (bool != null) {
                        enabled = bool.booleanValue();
                    }
                    activityEngineHolder.screenProtected = enabled;
                    SwitchCallback switchCallback = (SwitchCallback) activityEngineHolder.protectionCallback;
                    if (switchCallback != null) {
                        switchCallback.dispatch(enabled);
                    }
                    result.success(null);
                } else if (Intrinsics.areEqual(method, "refresh")) {
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                return;
            }
            default: {
                VpnPlugin vpnPlugin = (VpnPlugin) this.target;
                String defaultService = VpnPlugin.vpnServiceName;
                String method = call.method;
                // disconnect sends a DisconnectRequest carrying the reason (default "user") to the
                // port of each selected service.
                if (Intrinsics.areEqual(method, "disconnect")) {
                    Object arguments = call.arguments;
                    Map argMap = arguments instanceof Map ? (Map) arguments : null;
                    Object reasonValue = argMap != null ? argMap.get("reason") : null;
                    String reason = "user";
                    if (reasonValue instanceof String) {
                        reason = (String) reasonValue;
                    }
                    LinkedHashSet runningTunnels = vpnPlugin.findRunningTunnels();
                    Set services;
                    // When no running tunnel is reported, both known service names get the
                    // request, so a tunnel not seen as running still receives it.
                    if (runningTunnels != null && !runningTunnels.isEmpty()) {
                        services = runningTunnels;
                    } else {
                        Set builder = kotlin.collections.SetsKt.createSetBuilder();
                        builder.add(VpnPlugin.vpnServiceName);
                        builder.add("com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService");
                        services = kotlin.collections.SetsKt.build(builder);
                    }
                    for (String service : (Set<String>) services) {
                        PlacementServicePort port;
                        // Any service name other than the xray placement service is sent to the
                        // WireGuard port.
                        if (Intrinsics.areEqual(service, "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService")) {
                            port = (PlacementServicePort) vpnPlugin.xrayPort.getValue();
                        } else {
                            port = (PlacementServicePort) vpnPlugin.wireguardPort.getValue();
                        }
                        port.deliver(new DisconnectRequest(reason));
                    }
                    // Only an empty, non-null set resets the plugin and platform status and posts
                    // a DisconnectReply on the handler. A null set skips this reset even though
                    // both services were asked to stop.
                    if (runningTunnels != null && runningTunnels.isEmpty()) {
                        vpnPlugin.status = ConnectionState.DISCONNECTED;
                        vpnPlugin.statusHolder.status = PlatformStatus.DEFAULT;
                        vpnPlugin.handler.post(new DisconnectReply(vpnPlugin, 1));
                    }
                    result.success(null);
                } else if (Intrinsics.areEqual(method, "startCached")) {
                    // startCached answers false unless three things hold: the cached profile names
                    // wireguard or xray, VPN consent is already granted, and no placement owner
                    // exists. Otherwise it starts that tunnel from the cached profile.
                    String protocol;
                    try {
                        PlacementProfile profile = ((PlacementProfileStore) vpnPlugin.profileStore.getValue()).loadProfile();
                        if (profile != null) {
                            protocol = profile.selector.protocol;
                        } else {
                            protocol = null;
                        }
                    } catch (Exception e) {
                        Log.w("VpnTunnelBridge", "could not read the cached VPN profile", e);
                        protocol = null;
                    }
                    boolean consented = false;
                    try {
                        // VpnService.prepare returns null only when consent is already granted; a
                        // returned intent or an exception both leave consented false.
                        if (VpnService.prepare(vpnPlugin.context) == null) {
                            consented = true;
                        }
                    } catch (Exception e) {
                        Log.w("VpnTunnelBridge", "VPN consent check failed", e);
                    }
                    boolean placed = false;
                    // A non-null owner on the placement port means a tunnel is already placed, and
                    // a cached start is then refused.
                    if (((PlacementPort) vpnPlugin.placementPort.getValue()).getOwner() != null) {
                        placed = true;
                    }
                    Tunnel tunnelKind = null;
                    // An unknown protocol string, like a missing profile, leaves tunnelKind null.
                    if (consented && !placed && protocol != null) {
                        if (protocol.equals("wireguard")) {
                            tunnelKind = Tunnel.WIREGUARD;
                        } else if (protocol.equals("xray")) {
                            tunnelKind = Tunnel.XRAY;
                        }
                    }
                    if (tunnelKind == null) {
                        result.success(Boolean.FALSE);
                        return;
                    }
                    PlacementServicePort placementServicePort;
                    int ordinal = tunnelKind.ordinal();
                    // Ordinal 0 picks the WireGuard port and 1 the xray port, matching the
                    // assignments above; any other constant throws.
                    if (ordinal == 0) {
                        placementServicePort = (PlacementServicePort) vpnPlugin.wireguardPort.getValue();
                    } else if (ordinal == 1) {
                        placementServicePort = (PlacementServicePort) vpnPlugin.xrayPort.getValue();
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                    // The Flutter result is handed to the ResultCallback passed to start, so this
                    // branch does not answer it itself.
                    placementServicePort.start(ProviderAction.CACHED, new ResultCallback(3, result));
                } else if (Intrinsics.areEqual(method, "status")) {
                    TaskGate gate = vpnPlugin.retryCounter;
                    // The status answer is produced by SyncTask from this call and result, so
                    // while the task is queued the call stays unanswered here.
                    SyncTask statusTask = new SyncTask(vpnPlugin, call, result, 7);
                    // Queue the status request while the gate is held, otherwise answer now.
                    if (gate.holdCount > 0) {
                        ((ArrayList) gate.pending).add(statusTask);
                    } else {
                        statusTask.run();
                    }
                } else if (!Intrinsics.areEqual(method, "connect") && !VpnTunnelBridge.allowedActions.contains(method)) {
                    result.notImplemented();
                } else {
                    String methodName = call.method;
                    vpnPlugin.handleMethodCall(methodName, call, result);
                }
                return;
            }
        }
    }
}
