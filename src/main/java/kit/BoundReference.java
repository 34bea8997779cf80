package kit;

import app.tunnel.BridgeEvent;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import vpn.BridgeEventBus;

/**
 * R8-merged one-argument Kotlin function references. kinds 28 and 29 are BridgeEventBus.emit
 * (the fetcher's and the scheduler's bus::emit).
 */
public final class BoundReference extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public BoundReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 28:
            case 29:
            default:
                BridgeEvent event = (BridgeEvent) p0;
                Intrinsics.checkNotNullParameter(event, "p0");
                ((BridgeEventBus) this.receiver).emit(event);
                return Unit.INSTANCE;
        }
    }
}
