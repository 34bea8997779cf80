package app.vpn;

import app.vpn.bridge.BridgeController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Kind 1: the Xray service's wake report, run on its worker. It tells the bridge loop held in loop
 * that the device woke at wokeAtMs after going to sleep at sleptAtMs (null when unknown), which
 * emits the wake event and lets the recovery session re-check at once.
 */
public final class ActionTask implements Function0 {
    public final Ref.ObjectRef loop;
    public final Long sleptAtMs;
    public final long wokeAtMs;
    public final int kind;

    public ActionTask(Ref.ObjectRef loop, Long sleptAtMs, long wokeAtMs, int kind) {
        this.loop = loop;
        this.sleptAtMs = sleptAtMs;
        this.wokeAtMs = wokeAtMs;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Object controller = loop.element;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loop");
            throw null;
        }
        ((BridgeController) controller).markReconnected(wokeAtMs, sleptAtMs);
        return Unit.INSTANCE;
    }
}
