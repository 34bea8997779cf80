/*
 * Adapts a three-argument callback to one of three receivers chosen by kind. Kind 0 and any value
 * other than 1 turn the (protocol, publicKey, keyId) strings into a KeysEvent: kind 0 logs it to
 * the service's event bus, and other kinds log it to the plugin's event holder. Kind 1 passes the
 * first argument as a Throwable to a SwitchCallback. Every branch returns Unit.
 */
package app.vpn;

import app.recovery.SwitchCallback;
import app.tunnel.KeysEvent;
import app.tunnel.VpnPlugin;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectCallbackAdapter implements Function3 {
    /**
     * Fixes the branch in invoke and so the type receiver must have; a mismatch fails with
     * ClassCastException only when invoke runs.
     */
    public final int kind;
    public final Object receiver;

    public ConnectCallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.receiver = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                ArxPlacementVpnService arxPlacementVpnService = (ArxPlacementVpnService) this.receiver;
                String str = (String) obj;
                String str2 = (String) obj2;
                String str3 = (String) obj3;
                // A null argument fails here, naming the parameter, before any event is built or
                // logged.
                Intrinsics.checkNotNullParameter(str, "protocol");
                Intrinsics.checkNotNullParameter(str2, "publicKey");
                Intrinsics.checkNotNullParameter(str3, "keyId");
                KeysEvent keysEvent = new KeysEvent(str, str2, str3);
                arxPlacementVpnService.eventBus.log(keysEvent);
                return Unit.INSTANCE;
            // Only the first argument is used here; the second and third are ignored.
            case 1:
                ((SwitchCallback) this.receiver).dispatch((Throwable) obj);
                return Unit.INSTANCE;
            default:
                VpnPlugin vpnPlugin = (VpnPlugin) this.receiver;
                String str4 = (String) obj;
                String str5 = (String) obj2;
                String str6 = (String) obj3;
                Intrinsics.checkNotNullParameter(str4, "protocol");
                Intrinsics.checkNotNullParameter(str5, "publicKey");
                Intrinsics.checkNotNullParameter(str6, "keyId");
                vpnPlugin.eventHolder.log(new KeysEvent(str4, str5, str6));
                return Unit.INSTANCE;
        }
    }

}
