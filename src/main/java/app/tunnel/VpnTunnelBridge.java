/*
 * Routes method-channel calls by name to the plugin, the placement controller and the key store,
 * and answers each one through the reply callback. Key-scope methods parse keyScope with
 * TunnelErrors.parseKeyScope before touching the store. forgetDevice and clearAccount first check
 * that the scope is not owned by the live account. connect, applyPlacement and recoverNow go
 * through runGuarded, which claims an in-flight slot in the shared RekeyState and passes the reply
 * on to the task. A connect without a placement gets EmptyResult, the same answer as an unknown
 * method.
 */
package app.tunnel;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.capability.ProtocolSupport;
import kotlin.NoWhenBranchMatchedException;
import app.contacts.ContactEventHandler;
import app.crypto.DispatchTask;
import app.placement.ApplyPlacementTask;
import app.receiver.ControlPlaneRequest;
import app.state.RekeyState;
import app.vpn.BridgeLambda;
import app.vpn.PlacementPort;
import app.vpn.PlacementServicePort;
import app.vpn.ProviderAction;
import app.vpnprofile.ProfileAwareStore;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Handles the VPN tunnel method channel. Every known method is a case here; anything
 * else is answered as unsupported.
 */
public final class VpnTunnelBridge {
    public static final Set<String> allowedActions = new LinkedHashSet<>(Arrays.asList("capabilities", "ensureDeviceKey",
            "beginRekey", "commitRekey", "abortRekey", "forgetDevice", "setControlPlane", "clearAccount",
            "applyPlacement", "requestPoll", "recoverNow", "status", "alwaysOnStatus", "openVpnSettings",
            "diagnostics"));

    /** Contract version reported in capabilities and diagnostics. */
    private static final long BRIDGE_VERSION = 2L;

    public final VpnPlugin plugin;
    public final PlacementPort controller;
    public final ProfileAwareStore keyStore;
    /**
     * Holds both in-flight slots used by runGuarded: inFlightAction for connect or apply, and
     * recoveryInFlight for recovery. runGuarded synchronizes on this object while claiming a slot.
     */
    public final RekeyState recoveryLock;
    public final kotlin.jvm.functions.Function2 executor;

    public VpnTunnelBridge(VpnPlugin plugin, PlacementPort controller, ProfileAwareStore keyStore, kotlin.jvm.functions.Function2 executor) {
        // Each bridge instance builds its own slot state. Operations are only serialized against
        // other operations on the same bridge.
        RekeyState slots = new RekeyState();
        this.plugin = plugin;
        this.controller = controller;
        this.keyStore = keyStore;
        this.recoveryLock = slots;
        this.executor = executor;
    }

    /**
     * Argument errors are thrown, as BridgeException or from TunnelErrors, before reply is
     * invoked, so the caller has to turn them into the channel's error answer. Every successful
     * case calls reply once, except requestPoll, connect, applyPlacement and recoverNow, which
     * hand reply to the controller or to the guarded task.
     */
    public final void dispatch(String method, Map args, BridgeLambda reply) throws IOException, BridgeException {
        switch (method) {
            case "capabilities": {
                VpnPlugin plugin = this.plugin;
                // The returned value is discarded. Any initialisation behind getValue still runs
                // before capabilities are reported.
                plugin.keyManager.getValue();
                Boolean alwaysOn = plugin.statusHolder.status.alwaysOn;
                Boolean lockdown = plugin.statusHolder.status.lockdown;
                Map<String, Object> protocols = new LinkedHashMap<>();
                // Both protocol entries come from the same call to describe(), which takes no
                // protocol argument.
                protocols.put("wireguard", ProtocolSupport.describe());
                protocols.put("xray", ProtocolSupport.describe());
                Map<String, Object> platform = new LinkedHashMap<>();
                // alwaysOn and lockdown go in even when null. diagnostics instead leaves out a
                // null value.
                platform.put("alwaysOn", alwaysOn);
                platform.put("lockdown", lockdown);
                Map<String, Object> capabilities = new LinkedHashMap<>();
                capabilities.put("bridgeVersion", BRIDGE_VERSION);
                capabilities.put("nativeKeys", Boolean.TRUE);
                capabilities.put("nativeWatchdog", Boolean.TRUE);
                capabilities.put("nativePoll", Boolean.TRUE);
                capabilities.put("nativeRecovery", Boolean.TRUE);
                capabilities.put("protocols", Collections.unmodifiableMap(protocols));
                capabilities.put("platform", platform);
                reply.invoke(new ValueResult(capabilities));
                return;
            }
            case "ensureDeviceKey": {
                ProfileAwareStore store = this.keyStore;
                // The parsed scope selects which key the store creates. The result is converted to
                // a map for the reply.
                Map payload = store.createKey(TunnelErrors.parseKeyScope(args.get("keyScope"), true)).toMap();
                reply.invoke(new ValueResult(payload));
                return;
            }
            case "beginRekey": {
                ProfileAwareStore store = this.keyStore;
                // beginRekey reads the scope's existing key through getKey rather than creating
                // one, and replies with its map form.
                Map payload = store.getKey(TunnelErrors.parseKeyScope(args.get("keyScope"), true)).toMap();
                reply.invoke(new ValueResult(payload));
                return;
            }
            case "commitRekey": {
                // A handler is built from the raw args and applied to the key store. Whatever it
                // returns is passed straight to reply.
                reply.invoke(new ContactEventHandler(args, 3).invoke(this.keyStore));
                return;
            }
            case "abortRekey": {
                ProfileAwareStore store = this.keyStore;
                // Pruning receives the controller's current routes together with the parsed scope.
                store.pruneKeys(TunnelErrors.parseKeyScope(args.get("keyScope"), true), controller.getRoutes());
                reply.invoke(TunnelErrors.EMPTY);
                return;
            }
            case "forgetDevice": {
                ProfileAwareStore store = this.keyStore;
                KeyScope scope = TunnelErrors.parseKeyScope(args.get("keyScope"), true);
                // The check must come before deleteKey. A scope owned by the live account raises a
                // scope_in_use busy error, and nothing is deleted.
                checkScopeNotInUse(scope);
                store.delegate.deleteKey(scope);
                reply.invoke(TunnelErrors.EMPTY);
                return;
            }
            case "clearAccount": {
                KeyScope scope = TunnelErrors.parseKeyScope(args.get("keyScope"), true);
                // Same guard as forgetDevice: the store's apply runs only when the scope is not
                // owned by the live account.
                checkScopeNotInUse(scope);
                this.keyStore.apply(scope);
                reply.invoke(TunnelErrors.EMPTY);
                return;
            }
            case "setControlPlane": {
                PlacementPort controller = this.controller;
                String baseUrl = android.support.v4.media.session.b_2.L("baseUrl", args);
                Pattern origin = Pattern.compile("^https://[^/?#\\s]+/?$");
                if (!origin.matcher(baseUrl).matches()) {
                    throw TunnelErrors.invalidConfigError("base_url", "baseUrl must be an https origin");
                }
                // The hash is lowercased before it is validated below and before it is stored.
                String hash = android.support.v4.media.session.b_2.L("installationTokenHash", args).toLowerCase(Locale.ROOT);
                String publicAddress = android.support.v4.media.session.b_2.L("publicAddress", args);
                // The address and hash are checked by parsing them as a wireguard key scope. The
                // parsed scope is discarded, so only an exception from parseKeyScope has an
                // effect.
                Map<String, Object> scopeFields = new LinkedHashMap<>();
                scopeFields.put("publicAddress", publicAddress);
                scopeFields.put("installationTokenHash", hash);
                scopeFields.put("protocol", "wireguard");
                TunnelErrors.parseKeyScope(scopeFields, true);

                Object token = args.get("recoveryToken");
                Object expiry = args.get("recoveryTokenExpiresAtEpochMs");
                String recoveryToken;
                Long expiresAt;
                // The recovery token and its expiry are all-or-nothing. If either key is present,
                // the token must be a non-blank String and the expiry a Long. An expiry of 5 sent
                // as an Integer therefore fails with recoveryTokenExpiresAtEpochMs is missing.
                if (token != null || expiry != null) {
                    recoveryToken = token instanceof String ? (String) token : null;
                    if (recoveryToken == null) {
                        throw TunnelErrors.invalidConfigError("missing_field", "recoveryToken is missing");
                    }
                    // A blank token becomes null and is caught by the same missing_field check as
                    // a non-string token, so "" and "  " are reported as missing.
                    if (StringsKt.isBlank(recoveryToken)) {
                        recoveryToken = null;
                    }
                    if (recoveryToken == null) {
                        throw TunnelErrors.invalidConfigError("missing_field", "recoveryToken is missing");
                    }
                    // When neither key is present, both values stay null and the request is stored
                    // without a recovery token.
                    expiresAt = expiry instanceof Long ? (Long) expiry : null;
                    if (expiresAt == null) {
                        throw TunnelErrors.invalidConfigError("missing_field", "recoveryTokenExpiresAtEpochMs is missing");
                    }
                } else {
                    recoveryToken = null;
                    expiresAt = null;
                }

                Object mtlsValue = args.get("mtls");
                Map mtls = mtlsValue instanceof Map ? (Map) mtlsValue : null;
                // The mtls map is required. Its certPem, keyPem and secret entries are read
                // further down.
                if (mtls == null) {
                    throw TunnelErrors.invalidConfigError("mtls", "mtls is required on Android");
                }

                String trimmedUrl = StringsKt.trimEnd(baseUrl, new char[] {'/'});
                String userAgent = android.support.v4.media.session.b_2.L("userAgent", args);
                // The stored address is lowercased. The scope check above used the value exactly
                // as sent.
                String address = android.support.v4.media.session.b_2.L("publicAddress", args).toLowerCase(Locale.ROOT);
                String installationToken = android.support.v4.media.session.b_2.L("installationToken", args);
                String certPem = android.support.v4.media.session.b_2.K("certPem", mtls);
                String keyPem = android.support.v4.media.session.b_2.K("keyPem", mtls);
                String secret = android.support.v4.media.session.b_2.K("secret", mtls);
                // Whatever controller.store returns for the assembled request becomes the reply.
                reply.invoke(controller.store(new ControlPlaneRequest(trimmedUrl, userAgent, address,
                        installationToken, hash, recoveryToken, expiresAt, certPem, keyPem, secret)));
                return;
            }
            case "applyPlacement": {
                PlacementState placementState = com.bumptech.glide.d_2.K(args.get("placement"));
                // checkUsable runs before keyScope or allowAccountSwitch are read.
                placementState.checkUsable();
                Object scopeValue = args.get("keyScope");
                KeyScope scope;
                // keyScope is optional here. When it is absent, the task gets a null scope instead
                // of a parse error.
                if (scopeValue != null) {
                    scope = TunnelErrors.parseKeyScope(scopeValue, false);
                } else {
                    scope = null;
                }
                Object allowValue = args.get("allowAccountSwitch");
                boolean allow;
                // An absent flag means false. A present non-Boolean value, such as the string
                // "true", fails with missing_field even though the field is there.
                if (allowValue == null) {
                    allow = false;
                } else {
                    if (!(allowValue instanceof Boolean)) {
                        throw TunnelErrors.invalidConfigError("missing_field", "allowAccountSwitch must be a boolean");
                    }
                    allow = (Boolean) allowValue;
                }
                // Claims the slot shared with connect. While a connect is in flight, this throws a
                // busy error carrying connect_in_flight.
                runGuarded(TunnelOperation.APPLY, reply, new ApplyPlacementTask(this, placementState, scope, allow));
                return;
            }
            case "connect": {
                // Without a placement key, connect takes none of the steps below and replies
                // EmptyResult.
                if (args.containsKey("placement")) {
                    Object protocolValue = args.get("protocol");
                    String protocol = protocolValue instanceof String ? (String) protocolValue : null;
                    // The protocol must be exactly "wireguard" or "xray". A missing or non-string
                    // value arrives as null and is reported as "unknown protocol: null".
                    if (!"wireguard".equals(protocol) && !"xray".equals(protocol)) {
                        throw new BridgeException("unsupported_protocol", "unknown protocol: " + protocol, null);
                    }
                    boolean isXray = "xray".equals(protocol);
                    KeyScope keyScope = TunnelErrors.parseKeyScope(args.get("keyScope"), false);
                    // The key scope must be for the protocol being connected. Connecting xray with
                    // a wireguard scope fails with key_scope_protocol.
                    if (!Objects.equals(keyScope.protocol, protocol)) {
                        throw TunnelErrors.invalidConfigError("key_scope_protocol", "keyScope.protocol must be the protocol being connected");
                    }
                    PlacementState placement = com.bumptech.glide.d_2.K(args.get("placement"));
                    String viewProtocol = placement.label;
                    placement.checkUsable();
                    // The placement's label must equal the requested protocol. A view labelled
                    // "wireguard" with protocol "xray" fails with protocol_mismatch.
                    if (!Objects.equals(viewProtocol, protocol)) {
                        throw TunnelErrors.invalidConfigError("protocol_mismatch", "the view is for " + viewProtocol + ", connect asked for " + protocol);
                    }
                    Object labelValue = args.get("label");
                    String label = labelValue instanceof String ? (String) labelValue : null;
                    // An absent, non-string or blank label falls back to "Example VPN". Any other
                    // string is kept as given, without trimming.
                    if (label != null) {
                        if (StringsKt.isBlank(label)) {
                            label = null;
                        }
                        if (label == null) {
                            label = "Example VPN";
                        }
                    } else {
                        label = "Example VPN";
                    }
                    // Runs under the same slot as applyPlacement, so a connect and an apply never
                    // run at once on this bridge.
                    runGuarded(TunnelOperation.CONNECT, reply, new PlacementTask(this, protocol, label, keyScope, placement));
                    return;
                }
                reply.invoke(EmptyResult.INSTANCE);
                return;
            }
            case "status": {
                Map status = controller.describe().toMap();
                reply.invoke(new ValueResult(status));
                return;
            }
            case "requestPoll":
                // The controller receives reply and answers on its own; nothing is sent from here.
                controller.requestPoll(reply);
                return;
            case "recoverNow":
                // Recovery uses its own slot. It can overlap a connect or apply, but a second
                // recoverNow while one is running throws recovery_in_flight.
                runGuarded(TunnelOperation.RECOVERY, reply, new ContactEventHandler(this, 4));
                return;
            case "openVpnSettings": {
                VpnPlugin plugin = this.plugin;
                boolean opened;
                try {
                    // If starting the settings screen throws, the failure is logged and answered
                    // with false instead of an error.
                    plugin.activity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                    opened = true;
                } catch (Exception e) {
                    Log.w("VpnTunnelBridge", "could not open the VPN settings", e);
                    opened = false;
                }
                reply.invoke(new ValueResult(opened));
                return;
            }
            case "alwaysOnStatus": {
                VpnPlugin plugin = this.plugin;
                VpnPlugin runtime = plugin;
                // Ask each running service to publish its current platform values, then report the latest observed ones.
                Iterable<String> running = runtime.findRunningTunnels();
                // A null list skips the refresh step, and the stored values are reported as they
                // are.
                if (running != null) {
                    for (String service : running) {
                        // Only the xray service's class name selects the xray port. Every other
                        // running service name is sent to the wireguard port.
                        PlacementServicePort port = "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService".equals(service)
                                ? (PlacementServicePort) runtime.xrayPort.getValue()
                                : (PlacementServicePort) runtime.wireguardPort.getValue();
                        port.deliver(ProviderAction.REFRESH);
                    }
                }
                PlatformStatus current = plugin.statusHolder.status;
                Boolean alwaysOn = current.alwaysOn;
                Boolean lockdown = current.lockdown;
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("alwaysOn", alwaysOn);
                status.put("lockdown", lockdown);
                reply.invoke(new ValueResult(status));
                return;
            }
            case "diagnostics": {
                VpnPlugin plugin = this.plugin;
                Map<String, Object> base = new LinkedHashMap<>();
                base.put("bridgeVersion", BRIDGE_VERSION);
                // The SDK level is widened to long so it matches the other numeric values on the
                // channel.
                base.put("sdkInt", (long) Build.VERSION.SDK_INT);
                base.put("hasXray", Boolean.TRUE);
                VpnPlugin runtime = plugin;
                base.put("state", runtime.status.value);
                base.put("placementMode", Boolean.FALSE);
                runtime.keyManager.getValue();
                base.put("nativeKeys", Boolean.TRUE);
                Map<String, Object> platform = new LinkedHashMap<>();
                Boolean alwaysOn = plugin.statusHolder.status.alwaysOn;
                // A null alwaysOn or lockdown is left out here, whereas capabilities and
                // alwaysOnStatus send the null.
                if (alwaysOn != null) {
                    platform.put("alwaysOn", alwaysOn);
                }
                Boolean lockdown = plugin.statusHolder.status.lockdown;
                if (lockdown != null) {
                    platform.put("lockdown", lockdown);
                }
                // The platform keys are merged flat into the top-level map instead of nested under
                // "platform" as in capabilities. On a key clash the platform value would overwrite
                // the base one.
                Map<String, Object> diagnostics = new LinkedHashMap<>(base);
                diagnostics.putAll(platform);
                reply.invoke(new ValueResult(diagnostics));
                return;
            }
            default:
                break;
        }
        // Only the default branch reaches this line, since every case returns after replying or
        // delegating.
        reply.invoke(EmptyResult.INSTANCE);
    }

    /**
     * Runs a connect, apply or recovery task once its slot is claimed: connect and apply share
     * one slot, recovery has its own. If the task throws before its completion took over, the
     * slot is released here.
     */
    public final void runGuarded(TunnelOperation op, BridgeLambda reply, Function1 task) throws BridgeException {
        RekeyState slots = this.recoveryLock;
        BridgeException busy;
        synchronized (slots) {
            // Ordinals 0 and 1 share inFlightAction, and ordinal 2 uses recoveryInFlight. Any
            // other ordinal throws NoWhenBranchMatchedException while the lock is held.
            int ordinal = op.ordinal();
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                // The test and the set happen under the same lock, so two concurrent recoveries
                // cannot both see the slot free.
                if (slots.recoveryInFlight) {
                    busy = TunnelErrors.busyError("recovery_in_flight");
                } else {
                    slots.recoveryInFlight = true;
                    busy = null;
                }
            } else {
                String inFlight = slots.inFlightAction;
                if (inFlight != null) {
                    // The busy error names the action holding the slot. An apply attempted during
                    // a connect gets connect_in_flight.
                    busy = TunnelErrors.busyError(inFlight);
                } else {
                    slots.inFlightAction = op == TunnelOperation.CONNECT ? "connect_in_flight" : "apply_in_flight";
                    busy = null;
                }
            }
        }
        // The busy error is thrown only after leaving the synchronized block, so the lock is not
        // held while the exception propagates.
        if (busy != null) {
            throw busy;
        }
        // This flag is shared with DispatchTask, so the slot is released at most once between the
        // completion path and the catch below.
        Ref.BooleanRef released = new Ref.BooleanRef();
        try {
            task.invoke(new DispatchTask(released, this, op, reply, 2));
        } catch (Throwable error) {
            // The slot is released only if the completion has not already done so. The original
            // error is then rethrown unchanged.
            if (!released.element) {
                released.element = true;
                this.recoveryLock.release(op);
            }
            throw error;
        }
    }

    /** A scope owned by the live account may not be dropped. */
    public final void checkScopeNotInUse(KeyScope scope) throws BridgeException {
        // When the controller reports no owner, every scope may be dropped. Otherwise a scope
        // matching the owner's identity is refused.
        KeyScope active = this.controller.getOwner();
        if (active != null && active.matchesIdentity(scope)) {
            throw TunnelErrors.busyError("scope_in_use");
        }
    }
}
