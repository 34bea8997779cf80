/*
 * Zero-argument factory behind VpnPlugin's Lazy fields; kind chooses the product. Kinds 0 and 1
 * build a port for each of the two tunnel service classes, kind 2 builds the PlacementPort over
 * both ports and the token store, kind 3 returns the current status, and kinds 4 to 6 build the
 * key manager, profile store and token store. Kind 2 calls getValue on three plugin lazies, so
 * those fields must already be assigned.
 */
package app.tunnel;

import android.content.Context;
import android.os.Messenger;

import java.io.File;

import app.camera.compat.KeystoreKeyWrapper;
import app.keyutil.KeyFunctions;
import app.vpn.ConnectCallbackAdapter;
import app.vpn.PlacementPort;
import app.vpn.PlacementServicePort;
import app.vpn.bridge.SessionStore;
import app.vpn.bridge.TokenStore;
import app.vpnprofile.PlacementProfileStore;

import kotlin.jvm.functions.Function0;

import vpn.wireguard.WireGuardKeyManager;

public final class TunnelFactory implements Function0 {
    public final int kind;
    public final VpnPlugin plugin;

    public TunnelFactory(VpnPlugin vpnPlugin, int kind) {
        this.kind = kind;
        this.plugin = vpnPlugin;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                String name = VpnPlugin.vpnServiceName;
                VpnPlugin vpnPlugin = this.plugin;
                Context context = vpnPlugin.context;
                Messenger messenger = vpnPlugin.messenger;
                return new PlacementServicePort(context, messenger, new ServiceStarter(vpnPlugin, 0), new ActivityLauncher(vpnPlugin, 0), name);
            }
            case 1: {
                VpnPlugin vpnPlugin = this.plugin;
                return new PlacementServicePort(vpnPlugin.context, vpnPlugin.messenger, new ServiceStarter(vpnPlugin, 0), new ActivityLauncher(vpnPlugin, 0), "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService");
            }
            case 2: {
                VpnPlugin vpnPlugin = this.plugin;
                // The status comes through a fresh kind 3 factory, which reads plugin.status on
                // each invoke instead of copying it now.
                return new PlacementPort((PlacementServicePort) vpnPlugin.wireguardPort.getValue(), new ValueSource(new TunnelFactory(vpnPlugin, 3)), (TokenStore) vpnPlugin.tokenStore.getValue(), (PlacementServicePort) vpnPlugin.xrayPort.getValue());
            }
            case 3:
                return this.plugin.status;
            case 4: {
                VpnPlugin vpnPlugin = this.plugin;
                // Key files live in the no-backup directory, which Android leaves out of automatic
                // backups.
                return new WireGuardKeyManager(new Client(new File(vpnPlugin.context.getNoBackupFilesDir(), "vpn-keys")), new KeystoreKeyWrapper(), new KeyFunctions(16), new ConnectCallbackAdapter(vpnPlugin, 4));
            }
            case 5:
                return new PlacementProfileStore(new File(this.plugin.context.getNoBackupFilesDir(), "vpn-profile"), new KeystoreKeyWrapper("arx_vpn_profile_wrap_v1", 7, false));
            default: {
                File file = new File(this.plugin.context.getNoBackupFilesDir(), "vpn-session");
                KeystoreKeyWrapper keystoreKeyWrapper = new KeystoreKeyWrapper("arx_vpn_session_wrap_v1", 7, false);
                // The token store gets SYSTEM_CLOCK as its time source.
                return new TokenStore(new SessionStore(file, keystoreKeyWrapper), CurrentTimeSource.SYSTEM_CLOCK);
            }
        }
    }
}
