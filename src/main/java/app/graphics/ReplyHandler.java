/*
 * A one-argument callback that takes a TunnelResult and forwards it to the captured Messenger
 * through ArxXrayPlacementVpnService.sendReply, then returns Unit.
 */
package app.graphics;

import android.os.Messenger;

import app.tunnel.TunnelResult;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyHandler implements Function1 {
    public final int opcode;
    public final Messenger messenger;

    public ReplyHandler(ArxXrayPlacementVpnService service, Messenger messenger, int opcode) {
        this.opcode = opcode;
        this.messenger = messenger;
    }

    @Override
    public Object invoke(Object arg) {
        kotlin.Unit unitResult = kotlin.Unit.INSTANCE;
        Messenger messenger = this.messenger;
        // Throws ClassCastException if the argument is not a TunnelResult.
        TunnelResult result = (TunnelResult) arg;

        // The opcode does not change what happens, because both branches send the same reply to
        // the same Messenger.
        switch (this.opcode) {
            case 0: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                // A null reply throws here, before anything is sent.
                Intrinsics.checkNotNullParameter(result, "reply");
                ArxXrayPlacementVpnService.sendReply(messenger, result);
                return unitResult;
            }
            default: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(result, "reply");
                ArxXrayPlacementVpnService.sendReply(messenger, result);
                return unitResult;
            }
        }
    }
}
