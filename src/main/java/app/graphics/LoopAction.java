/*
 * Runs one of four actions against the BridgeController held in a shared Ref.ObjectRef, chosen by
 * kind. Kinds 0 and 1 return the controller's session. Kind 2 replaces that session's scheduler
 * state and then calls notifyChanged. Kind 3 reports the current power state to the session's
 * timer. The ref is read on each invoke, so it can be filled after this object is built, but every
 * kind throws while it is still null.
 */
package app.graphics;

import app.dispatch.SyncHolder;

import app.recovery2.RecoverySchedulerState;
import app.recovery2.Asleep;
import app.recovery2.Awake;
import app.recovery2.WatchdogEvent;
import app.recovery2.TunnelController;

import app.request.RequestBuilder;

import app.vpn.bridge.BridgeController;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

public final class LoopAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * LoopStarter passes its own ref to the LoopAction objects it creates, so both read the same
     * element.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef loop;

    public LoopAction(kotlin.jvm.internal.Ref.ObjectRef timeoutHolder, int i) {
        this.kind = i;
        this.loop = timeoutHolder;
    }

    @Override
    public final Object invoke() {
        final int i = this.kind;
        kotlin.jvm.internal.Ref.ObjectRef timeoutHolder = this.loop;
        switch (i) {
            case 0:
                int i2 = ArxXrayPlacementVpnService.$stable;
                Object obj = timeoutHolder.element;
                if (obj != null) {
                    // Kinds 0 and 1 behave the same and return null when the controller has no
                    // session.
                    return ((BridgeController) obj).session;
                }
                // Throws UninitializedPropertyAccessException naming loop; the throw null after it
                // is never reached, because the intrinsic always throws.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            case 1:
                int i3 = ArxXrayPlacementVpnService.$stable;
                Object obj2 = timeoutHolder.element;
                if (obj2 != null) {
                    return ((BridgeController) obj2).session;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            case 2:
                int i4 = ArxXrayPlacementVpnService.$stable;
                Object obj3 = timeoutHolder.element;
                if (obj3 != null) {
                    BridgeController bridgeController = (BridgeController) obj3;
                    TunnelController orNull = bridgeController.session;
                    if (orNull != null) {
                        // Locking on the session keeps the state replacement and refreshStatus
                        // together for any code that also synchronizes on this session.
                        synchronized (orNull) {
                            SyncHolder sessionState = orNull.sessionState;
                            // Replaces the held state with a copy derived from the current one
                            // instead of mutating it; refreshStatus runs afterwards, so it sees
                            // the new state.
                            sessionState.first = RecoverySchedulerState.copy((RecoverySchedulerState) sessionState.first, null, 0, null, null, null, false, null, 95);
                            orNull.refreshStatus();
                        }
                    }
                    // notifyChanged runs outside the lock, and it runs even when there is no
                    // session.
                    bridgeController.notifyChanged();
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            default:
                int i5 = ArxXrayPlacementVpnService.$stable;
                Object obj4 = timeoutHolder.element;
                if (obj4 != null) {
                    TunnelController orNull2 = ((BridgeController) obj4).session;
                    if (orNull2 != null) {
                        synchronized (orNull2) {
                            // The power state is sampled and delivered to timerState while holding
                            // the session lock.
                            orNull2.timerState.onEvent(powerEvent((BridgeController) obj4));
                        }
                        return kotlin.Unit.INSTANCE;
                    }
                    return kotlin.Unit.INSTANCE;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
        }
    }

    /**
     * The power state the loop's listener last saw, as the recovery session's event: asleep while
     * the screen is off or the device dozes, awake otherwise (also before the first report).
     */
    private static WatchdogEvent powerEvent(BridgeController bridgeController) {
        Boolean active = ((RequestBuilder) bridgeController.powerListener).active;
        // Boolean.FALSE.equals is used so that a null active value is compared without unboxing
        // and cannot throw.
        return Boolean.FALSE.equals(active) ? Asleep.INSTANCE : Awake.INSTANCE;
    }
}
