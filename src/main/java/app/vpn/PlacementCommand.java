package app.vpn;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Merged one-argument callback; kind selects the body. Kind 1 takes the VPN consent activity's
 * result (a Boolean): the first of it and the consent timeout to set the shared flag passes it on
 * to the consent continuation; a later one is dropped.
 */
public final class PlacementCommand implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PlacementCommand(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.kind) {
            case 1:
                if (((AtomicBoolean) this.first).compareAndSet(false, true)) {
                    ((Function1) this.second).invoke(Boolean.valueOf(Boolean.TRUE.equals(result)));
                }
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("no PlacementCommand kind " + this.kind);
        }
    }
}
