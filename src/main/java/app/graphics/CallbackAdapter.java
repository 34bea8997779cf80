/*
 * Turns the service into one-argument callbacks selected by kind. Kind 0 serializes a map to JSON
 * text and sends it to the client under code 12. Any other kind treats the argument as a file
 * descriptor and returns the service's protect result for it.
 */
package app.graphics;

import app.util.Codec;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAdapter implements Function1<Object, Object> {
    public final int kind;
    public final ArxXrayPlacementVpnService service;

    public CallbackAdapter(ArxXrayPlacementVpnService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override public final Object invoke(Object any) {
        ArxXrayPlacementVpnService owner = service;
        switch (kind) {
            case 0: {
                Map map = (Map) any;
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(map, "map");
                StringBuilder builder = new StringBuilder();
                Codec.writeJson(builder, map);
                String text = builder.toString();
                Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                owner.sendToClient(12, text);
                return Unit.INSTANCE;
            }
            default: {
                // Every kind other than 0 lands here, so the argument must be a boxed Integer; a
                // null or any other type fails on the cast or unboxing.
                int fd = (Integer) any;
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                return owner.protect(fd);
            }
        }
    }
}
