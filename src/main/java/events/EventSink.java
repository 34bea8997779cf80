/*
 * Forwards one-argument calls for several bound function references through a single class. The
 * constructor hands the receiver and reference details to FunctionReferenceImpl and keeps kind,
 * and invoke switches on kind, casts the receiver and the argument to the types that kind expects,
 * and forwards the call. Kind must match the receiver given at construction, or the cast throws
 * ClassCastException. Handlers that return nothing yield Unit.INSTANCE, while the mtls kinds
 * return the service's result.
 */
package events;

import app.intent.ShareChatViewModel;
import app.tunnel.BridgeEvent;
import app.tunnel.TunnelEventLogger;
import app.vpn.bridge.MtlsIdentity;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * R8-merged one-argument Kotlin function references (receiver::method). kind picks the bound
 * method named by the reference: 1 emitEvent and 3 mtlsFactory of the WireGuard service, 2 and 4
 * EventBus.emit, 6, 7 and 9 TunnelEventLogger.emit, 8 mtlsFactory of the Xray service, 24 to 27 the
 * share sheet's ShareChatViewModel handlers, 28 and 29 BridgeEventBus.emit (the fetcher's and the
 * scheduler's bus::emit).
 */
public final class EventSink extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public EventSink(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        // Arity, receiver, owner, name, signature and flags go to FunctionReferenceImpl, which
        // keeps them for the reference's identity; extraFlags is not stored.
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        // Kind is fixed at construction, so each instance always takes the same branch.
        switch (this.kind) {
            case 1:
                BridgeEvent event = (BridgeEvent) p0;
                // A null event throws NullPointerException naming "p0" before the service sees it.
                Intrinsics.checkNotNullParameter(event, "p0");
                ((ArxPlacementVpnService) this.receiver).emitEvent(event);
                return Unit.INSTANCE;
            case 2:
            // Kinds 2 and 4 share one body, and the code casts their receiver to
            // TunnelEventLogger, as it does for 28, 29 and the default.
            case 4:
                BridgeEvent busEvent = (BridgeEvent) p0;
                Intrinsics.checkNotNullParameter(busEvent, "p0");
                ((TunnelEventLogger) this.receiver).emit(busEvent);
                return Unit.INSTANCE;
            case 3:
                MtlsIdentity identity = (MtlsIdentity) p0;
                Intrinsics.checkNotNullParameter(identity, "p0");
                // The service's result is returned as is, not replaced by Unit.
                return ((ArxPlacementVpnService) this.receiver).mtlsFactory(identity);
            case 8:
                MtlsIdentity xrayIdentity = (MtlsIdentity) p0;
                Intrinsics.checkNotNullParameter(xrayIdentity, "p0");
                return ((ArxXrayPlacementVpnService) this.receiver).mtlsFactory(xrayIdentity);
            case 24:
                String query = (String) p0;
                Intrinsics.checkNotNullParameter(query, "p0");
                ((ShareChatViewModel) this.receiver).onSearchQueryChanged(query);
                return Unit.INSTANCE;
            case 25:
                ((ShareChatViewModel) this.receiver).onToggleSearch(((Boolean) p0).booleanValue());
                return Unit.INSTANCE;
            case 26:
                String chatId = (String) p0;
                Intrinsics.checkNotNullParameter(chatId, "p0");
                ((ShareChatViewModel) this.receiver).onChatSelected(chatId);
                return Unit.INSTANCE;
            case 27:
                String comment = (String) p0;
                Intrinsics.checkNotNullParameter(comment, "p0");
                ((ShareChatViewModel) this.receiver).onCommentChanged(comment);
                return Unit.INSTANCE;
            case 28:
            case 29:
                BridgeEvent bridgeEvent = (BridgeEvent) p0;
                Intrinsics.checkNotNullParameter(bridgeEvent, "p0");
                ((TunnelEventLogger) this.receiver).emit(bridgeEvent);
                return Unit.INSTANCE;
            case 6:
            case 7:
            case 9:
            // Kinds 6, 7 and 9 and any unlisted kind land here; a kind 5 instance, for example,
            // works only if its receiver is a TunnelEventLogger.
            default:
                BridgeEvent loggedEvent = (BridgeEvent) p0;
                Intrinsics.checkNotNullParameter(loggedEvent, "p0");
                ((TunnelEventLogger) this.receiver).emit(loggedEvent);
                return Unit.INSTANCE;
        }
    }
}
