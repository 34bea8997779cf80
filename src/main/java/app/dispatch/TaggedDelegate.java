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
import vpn.wireguard.KeyReadException;
import vpn.wireguard.WireGuardConfigs;
import vpn.wireguard.WireGuardKeyManager;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;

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
    public WgConfigLoader create(String name, int tunFd, String uapiSettings, C0.C0_2 protect) throws TunnelException {
        NativeCaller caller = (NativeCaller) this.delegate;
        Object turnOnResult = caller.invoke("wgTurnOn", name, tunFd, uapiSettings);
        Integer v6Socket = null;
        Integer handleResult = !(turnOnResult instanceof Integer) ? null : (Integer) turnOnResult;
        int handle = handleResult != null ? handleResult.intValue() : -1;
        if (handle >= 0) {
            Object v4Result = caller.invoke("wgGetSocketV4", Integer.valueOf(handle));
            Integer v4Socket = !(v4Result instanceof Integer) ? null : (Integer) v4Result;
            int v4Fd = v4Socket == null ? -1 : v4Socket.intValue();
            Object v6Result = caller.invoke("wgGetSocketV6", Integer.valueOf(handle));
            if (v6Result instanceof Integer) {
                v6Socket = (Integer) v6Result;
            }
            for (Number socket : (List<Number>) CollectionsKt.<Number>listOf(new Integer[]{Integer.valueOf(v4Fd), Integer.valueOf(v6Socket != null ? v6Socket.intValue() : -1)})) {
                int socketFd = socket.intValue();
                if (socketFd >= 0 && !((Boolean) protect.b(Integer.valueOf(socketFd))).booleanValue()) {
                    // The engine is turned off before throwing, so the handle does not stay
                    // running with no loader to own it.
                    caller.invoke("wgTurnOff", Integer.valueOf(handle));
                    throw new TunnelException(TunnelError.PROTECT_FAILED, "could not protect an engine socket", (Throwable) null);
                }
            }
            WgConfigLoader wgConfigLoader = new WgConfigLoader();
            wgConfigLoader.target = this;
            wgConfigLoader.configId = handle;
            return wgConfigLoader;
        }
        throw new TunnelException(TunnelError.TURN_ON_FAILED, C0.a0_2.c(handle, "wgTurnOn failed (", ")"), (Throwable) null);
    }

    /**
     * Opens a profile's sealed config with the client key of its scope. It returns the parsed
     * config as first and the id of the key used as second.
     */
    public PlatformBridge decryptConfig(PlacementProfile profile) throws BridgeException {
        WireGuardKeyManager wireGuardKeyManager = (WireGuardKeyManager) this.delegate;
        KeyScope scope = profile.scope;
        String clientPubkey = profile.clientPubkey;
        String sealedConfig = profile.sealedConfig;
        String config;
        String keyId;
        // Key lookup, key read and decryption hold the manager's monitor, and parsing happens
        // after it is released.
        synchronized (wireGuardKeyManager) {
            s8.i_2 keys = wireGuardKeyManager.findKeys(scope);
            if (keys == null) {
                int status = BridgeException.DEFAULT_CODE;
                throw TunnelErrors.failure("no key for the scope");
            }
            h4.b_2 key = (h4.b_2) keys.v;
            h4.b_2 stagedKey = (h4.b_2) keys.w;
            // The view may have been sealed for either the current or the staged client key.
            if (key == null || !((String) key.v).equals(clientPubkey)) {
                if (stagedKey == null || !((String) stagedKey.v).equals(clientPubkey)) {
                    int status = BridgeException.DEFAULT_CODE;
                    throw TunnelErrors.coded("client_pubkey_mismatch",
                            "the view's client_pubkey is neither the current nor the staged key");
                }
                // The staged key is used only when the current one does not match, so the returned
                // keyId belongs to whichever key matched.
                key = stagedKey;
            }
            byte[] privateKey;
            try {
                privateKey = wireGuardKeyManager.readPrivateKey(scope, key);
            } catch (KeyReadException e) {
                int status = BridgeException.DEFAULT_CODE;
                throw TunnelErrors.failure("the scope's key can no longer be read");
            }
            try {
                Regex format = WireGuardConfigs.FORMAT;
                config = WireGuardConfigs.decrypt(sealedConfig, a.a_2.B(privateKey));
                keyId = (String) key.w;
            } finally {
                // Runs whether decryption succeeds or throws, and before the monitor is released.
                ArraysKt.fill(privateKey, (byte) 0, 0, privateKey.length);
            }
        }
        WgTunnelConfig tunnelConfig;
        try {
            List entries = WgTunnelConfig.ENTRIES;
            // A parser refusal is rethrown carrying the parser's own code.
            tunnelConfig = WgConfigParser.parse(config);
        } catch (ErrorCodeException e) {
            int status = BridgeException.DEFAULT_CODE;
            String code = e.code;
            throw TunnelErrors.coded(code, "the client config was refused: " + code);
        }
        PlatformBridge result = new PlatformBridge();
        result.first = tunnelConfig;
        result.second = keyId;
        return result;
    }
}
