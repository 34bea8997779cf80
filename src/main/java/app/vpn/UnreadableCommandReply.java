package app.vpn;

import android.os.Messenger;

import app.tunnel.FailedResult;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Answers a placement command the service could not parse: an invalid_config failure goes back
 * to the command's reply messenger (kind 0 from the WireGuard service, kind 1 from the Xray one).
 */
public final class UnreadableCommandReply implements Function0 {
    public final Object service;
    public final Messenger replyTo;
    public final int kind;

    public UnreadableCommandReply(Object service, Messenger replyTo, int kind) {
        this.service = service;
        this.replyTo = replyTo;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        TunnelResult reply = new FailedResult(TunnelErrors.invalidConfigError("unreadable_command", "the placement command could not be read"));
        if (this.kind == 1) {
            ArxXrayPlacementVpnService.sendReply(this.replyTo, reply);
        } else {
            ArxPlacementVpnService.sendReply(this.replyTo, reply);
        }
        return Unit.INSTANCE;
    }
}
