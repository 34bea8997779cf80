package app.graphics;

import android.os.Messenger;

import app.tunnel.TunnelResult;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import R9.c_2;

import S9.k_2;

/**
 * Sends a tunnel result back through the captured Messenger. Both opcodes behave identically, and
 * the service argument is not kept.
 */
public final class ReplyHandler implements c_2 {
    public final int opcode;
    public final Messenger messenger;

    public ReplyHandler(ArxXrayPlacementVpnService service, Messenger messenger, int opcode) {
        this.opcode = opcode;
        this.messenger = messenger;
    }

    @Override
    public Object b(Object arg) {
        D9.x_2 unitResult = D9.x_2.a;
        Messenger messenger = this.messenger;
        TunnelResult result = (TunnelResult) arg;

        switch (this.opcode) {
            case 0: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                // A null result throws here, before any reply is sent.
                k_2.e(result, "reply");
                ArxXrayPlacementVpnService.sendReply(messenger, result);
                return unitResult;
            }
            default: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                k_2.e(result, "reply");
                ArxXrayPlacementVpnService.sendReply(messenger, result);
                return unitResult;
            }
        }
    }
}
