/*
 * A single Function1 whose kind, fixed at construction, picks one of six unrelated behaviours to
 * apply to the argument and the captured source. The behaviours are: posting a JSON diff of
 * contact changes, building an offset, setting an image height, rotating a device key, passing a
 * completion function on, or forwarding a message to an event sink. The source's real type depends
 * on kind and is cast inside each branch, so a mismatched pairing fails with ClassCastException.
 * Any throwable, checked ones included, leaves invoke unchanged through rethrow.
 */
package app.contacts;

import audio.AudioRouteCallback;

import imaging.ImageTarget;

import app.tunnel.BridgeException;
import app.tunnel.DeviceKeyRepository;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;
import app.tunnel.ValueResult;
import app.tunnel.VpnTunnelBridge;

import kotlin.text.Regex;

import kotlin.Unit;

import state.FloatProvider;

import geometry.Density;
import geometry.IntSize;
import geometry.Offset;

import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

import android.os.Handler;

import tasks.TaskHolder;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.EventChannel;

public final class ContactEventHandler implements Function1 {
    /**
     * Selects the branch in invoke: 0 to 4 are handled explicitly, and any other value forwards to
     * an event sink.
     */
    public final int kind;
    public final Object source;

    public ContactEventHandler(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int kind = this.kind;
            Unit unit = Unit.INSTANCE;
            Object target = this.source;
            switch (kind) {
                case 0:
                    AudioRouteCallback audioRouteCallback = (AudioRouteCallback) target;
                    List list = (List) obj;
                    Intrinsics.checkNotNullParameter(list, "diffs");
                    // Each change becomes {"type": label, "contactId": id}. For example, one ADDED
                    // change for "c1" yields [{"type":"added","contactId":"c1"}], and an empty
                    // list yields "[]".
                    JSONArray array = new JSONArray();
                    for (Object item : list) {
                        ContactChange contactChange = (ContactChange) item;
                        contactChange.getClass();
                        JSONObject object = new JSONObject();
                        object.put("type", contactChange.changeType.label);
                        object.put("contactId", contactChange.contactId);
                        array.put(object);
                    }
                    // The JSON is not used here; it is wrapped in a TaskHolder and posted to the
                    // callback's Handler, so that work runs on the handler's thread.
                    String json = array.toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    ((Handler) audioRouteCallback.handler).post(new TaskHolder(29, audioRouteCallback, json));
                    return unit;
                case 1:
                    FloatProvider floatProvider = (FloatProvider) target;
                    Intrinsics.checkNotNullParameter((Density) obj, "$this$offset");
                    // Rounds the provider's float into the low 32 bits of the packed Offset,
                    // leaving the high 32 bits zero. Masking with 0xFFFFFFFF stops a negative
                    // rounded value from spreading sign bits into the high half.
                    return new Offset((MathKt.roundToInt(((Number) floatProvider.getValue()).floatValue()) & 4294967295L) | (((long) 0) << 32));
                case 2:
                    ImageTarget imageTarget = (ImageTarget) target;
                    // Reads the low 32 bits of the packed IntSize as the height, then clamps it so
                    // the target never gets a height below 1.
                    float height = (int) (((IntSize) obj).packedValue & 4294967295L);
                    imageTarget.setHeight(height < 1.0f ? 1.0f : height);
                    return unit;
                case 3:
                    Map map = (Map) target;
                    DeviceKeyRepository deviceKeyRepository = (DeviceKeyRepository) obj;
                    Intrinsics.checkNotNullParameter(deviceKeyRepository, "port");
                    Regex regex = KeyScope.PATTERN;
                    // The key scope is parsed from the map. keyId must be a non-empty String;
                    // otherwise a missing_field invalid-config error is thrown and no rotation
                    // happens.
                    KeyScope keyScope = TunnelErrors.parseKeyScope(map.get("keyScope"), true);
                    Object keyIdValue = map.get("keyId");
                    String keyId = null;
                    String candidate = keyIdValue instanceof String ? (String) keyIdValue : null;
                    if (candidate != null && candidate.length() > 0) {
                        keyId = candidate;
                    }
                    if (keyId != null) {
                        // The rotation result is converted to a map and wrapped in a ValueResult.
                        return new ValueResult(deviceKeyRepository.rotateKey(keyScope, keyId).toMap());
                    }
                    int errorCode = BridgeException.DEFAULT_CODE;
                    throw TunnelErrors.invalidConfigError("missing_field", "keyId is missing");
                case 4:
                    VpnTunnelBridge vpnTunnelBridge = (VpnTunnelBridge) target;
                    Function1 predicate = (Function1) obj;
                    Intrinsics.checkNotNullParameter(predicate, "done");
                    // Nothing is awaited here; the function is only handed to the controller.
                    vpnTunnelBridge.controller.whenDone(predicate);
                    return unit;
                default:
                    EventChannel.EventSink eventSink = (EventChannel.EventSink) target;
                    Map message = (Map) obj;
                    Intrinsics.checkNotNullParameter(message, "message");
                    // Any kind above 4 lands here and passes the map straight to the event sink.
                    eventSink.success(message);
                    return unit;
            }
        } catch (Throwable thrown) {
            // Every throwable goes through rethrow, so checked JSONExceptions from put need no
            // declaration.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept throwing a checked exception from a
        // method that declares only a generic T. The RuntimeException return type exists so
        // callers can write throw rethrow(...).
        throw (T) thrown;
    }
}
