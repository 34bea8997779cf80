package app.dispatch;



import app.bridge.PlatformBridge;
import app.tunnel.BridgeException;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;
import app.vpn.ErrorCodeException;
import app.vpn.NativeCaller;
import app.vpn.TunnelError;
import app.vpn.TunnelException;
import app.vpn.TunnelFactory;
import app.vpn.WgConfigLoader;
import app.vpn.WgConfigParser;
import app.vpn.WgTunnelConfig;
import app.vpnprofile.PlacementProfile;
import vpn.wireguard.KeyUnusableException;
import vpn.wireguard.WireGuardConfigs;
import vpn.wireguard.WireGuardKeyManager;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import app.util.StringOutlines;

/**
 * kind selects what delegate holds. Every method casts delegate without checking kind, so calling
 * a method meant for another kind throws ClassCastException.
 */
public class TaggedDelegate implements TunnelFactory {
    public final Object delegate;

    public final int kind;

    public TaggedDelegate(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }


    @Override
    public WgConfigLoader create(String name, int tunFd, String uapiSettings, kotlin.jvm.functions.Function1 protect) throws TunnelException {
        NativeCaller caller = (NativeCaller) this.delegate;
        Object turnOnResult = caller.call("wgTurnOn", name, tunFd, uapiSettings);
        Integer v6Socket = null;
        Integer handleResult = !(turnOnResult instanceof Integer) ? null : (Integer) turnOnResult;
        int handle = handleResult != null ? handleResult.intValue() : -1;
        if (handle >= 0) {
            Object v4Result = caller.call("wgGetSocketV4", Integer.valueOf(handle));
            Integer v4Socket = !(v4Result instanceof Integer) ? null : (Integer) v4Result;
            int v4Fd = v4Socket == null ? -1 : v4Socket.intValue();
            Object v6Result = caller.call("wgGetSocketV6", Integer.valueOf(handle));
            if (v6Result instanceof Integer) {
                v6Socket = (Integer) v6Result;
            }
            for (Number socket : (List<Number>) CollectionsKt.<Number>listOf(new Integer[]{Integer.valueOf(v4Fd), Integer.valueOf(v6Socket != null ? v6Socket.intValue() : -1)})) {
                int socketFd = socket.intValue();
                if (socketFd >= 0 && !((Boolean) protect.invoke(Integer.valueOf(socketFd))).booleanValue()) {
                    // The engine is turned off before throwing, so the handle does not stay
                    // running with no loader to own it.
                    caller.call("wgTurnOff", Integer.valueOf(handle));
                    throw new TunnelException(TunnelError.PROTECT_FAILED, "could not protect an engine socket", (Throwable) null);
                }
            }
            WgConfigLoader wgConfigLoader = new WgConfigLoader();
            wgConfigLoader.target = this;
            wgConfigLoader.configId = handle;
            return wgConfigLoader;
        }
        throw new TunnelException(TunnelError.TURN_ON_FAILED, StringOutlines.between(handle, "wgTurnOn failed (", ")"), (Throwable) null);
    }

    /**
     * Opens a profile's sealed config with the client key of its scope. It returns the parsed
     * config as first and the id of the key used as second.
     */
    public PlatformBridge decryptConfig(PlacementProfile profile) throws BridgeException {
        WireGuardKeyManager wireGuardKeyManager = (WireGuardKeyManager) this.delegate;
        KeyScope scope = profile.selector;
        String clientPubkey = profile.serverName;
        String sealedConfig = profile.serverAddress;
        String config;
        String keyId;
        // Key lookup, key read and decryption hold the manager's monitor, and parsing happens
        // after it is released.
        synchronized (wireGuardKeyManager) {
            flutter.platform.ui.PlatformHandler keys = wireGuardKeyManager.resolveKeyState(scope);
            if (keys == null) {
                int status = BridgeException.DEFAULT_CODE;
                throw TunnelErrors.keyNotFoundError("no key for the scope");
            }
            kotlin.Triple key = (kotlin.Triple) keys.primary;
            kotlin.Triple stagedKey = (kotlin.Triple) keys.secondary;
            // The view may have been sealed for either the current or the staged client key.
            if (key == null || !((String) key.getFirst()).equals(clientPubkey)) {
                if (stagedKey == null || !((String) stagedKey.getFirst()).equals(clientPubkey)) {
                    int status = BridgeException.DEFAULT_CODE;
                    throw new BridgeException("client_pubkey_mismatch",
                            "the view's client_pubkey is neither the current nor the staged key", null);
                }
                // The staged key is used only when the current one does not match, so the returned
                // keyId belongs to whichever key matched.
                key = stagedKey;
            }
            byte[] privateKey;
            try {
                privateKey = wireGuardKeyManager.decryptPrivateKey(scope, key);
            } catch (KeyUnusableException e) {
                int status = BridgeException.DEFAULT_CODE;
                throw TunnelErrors.keyNotFoundError("the scope's key can no longer be read");
            }
            try {
                Regex format = WireGuardConfigs.privateKeyPattern;
                config = WireGuardConfigs.replacePrivateKey(sealedConfig, app.codec.Base642.encode(privateKey));
                keyId = (String) key.getSecond();
            } finally {
                // Runs whether decryption succeeds or throws, and before the monitor is released.
                ArraysKt.fill(privateKey, (byte) 0, 0, privateKey.length);
            }
        }
        WgTunnelConfig tunnelConfig;
        try {
            List entries = WgTunnelConfig.defaultRoutes;
            // A parser refusal is rethrown carrying the parser's own code.
            tunnelConfig = WgConfigParser.parse(config);
        } catch (ErrorCodeException e) {
            int status = BridgeException.DEFAULT_CODE;
            String code = e.code;
            throw new BridgeException(code, "the client config was refused: " + code, null);
        }
        PlatformBridge result = new PlatformBridge();
        result.primary = tunnelConfig;
        result.secondary = keyId;
        return result;
    }
}
