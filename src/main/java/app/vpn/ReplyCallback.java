/*
 * Turns one reply Message from the tunnel process into a single result for onReply. Only messages
 * with what 10 are taken; the "json" string in their bundle is parsed with ValueHolder. A
 * top-level object becomes a FailedResult when it carries "error", an EmptyResult when
 * "notImplemented" is true, or else a ValueResult of its "ok" entry. Anything unreadable becomes a
 * service-unreachable failure, and the shared replied flag lets only the first answer reach
 * onReply.
 */
package app.vpn;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;

import app.graphics.ValueHolder;
import app.tunnel.BridgeException;
import app.tunnel.BridgeFailure;
import app.tunnel.EmptyResult;
import app.tunnel.FailedResult;
import app.tunnel.TunnelErrors;
import app.tunnel.ValueResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReplyCallback implements Handler.Callback {
    public final AtomicBoolean $replied;
    public final Function1 $onReply;

    public ReplyCallback(AtomicBoolean atomicBoolean, Function1 function1) {
        this.$replied = atomicBoolean;
        this.$onReply = function1;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        Map value = null;
        Intrinsics.checkNotNullParameter(message, "message");
        // Returning false leaves other message codes to whatever else handles the message.
        if (message.what != 10) {
            return false;
        }
        BaseBundle data = message.getData();
        // A message without data, or without a "json" string, falls through to the
        // unreadable-reply failure below.
        String json = data != null ? data.getString("json") : null;
        Object result = null;
        Object failureResult = null;
        if (json != null) {
            Map<String, Object> map = null;
            Object parsedValue;
            try {
                ValueHolder parser = new ValueHolder(json);
                parser.skipWhitespace();
                parsedValue = parser.readValue(0);
                parser.skipWhitespace();
                // Input such as {} followed by extra text parses a value but leaves characters,
                // which counts as a parse failure.
                if (!parser.isAtEnd()) {
                    throw new BridgeFailure("trailing characters at " + parser.position);
                }
            } catch (BridgeFailure bridgeFailure) {
                // Any parse failure is treated like a missing reply, so it ends in the
                // unreadable-reply result.
                parsedValue = null;
            }
            // Arrays and scalars at the top level are not accepted; only an object is read
            // further.
            if (parsedValue instanceof Map) {
                map = (Map) parsedValue;
            }
            if (map != null) {
                Object errorValue = map.get("error");
                // A non-null "error" takes priority, so "ok" and "notImplemented" are ignored in
                // the same object.
                if (errorValue != null) {
                    Map<String, Object> errorMap = errorValue instanceof Map ? (Map) errorValue : null;
                    Object codeValue = errorMap != null ? errorMap.get("code") : null;
                    String code = codeValue instanceof String ? (String) codeValue : null;
                    // An "error" that is not an object, or whose "code" is not a string, becomes a
                    // generic unreadable-error failure.
                    if (code == null) {
                        failureResult = new FailedResult(TunnelErrors.serviceUnreachableError("the tunnel process sent an unreadable error"));
                    } else {
                        Object messageValue = errorMap.get("message");
                        String messageText = messageValue instanceof String ? (String) messageValue : null;
                        // A missing or non-string "message" falls back to the code; for example
                        // {"error":{"code":"x"}} gives code "x" and message "x".
                        if (messageText == null) {
                            messageText = code;
                        }
                        Object detailsValue = errorMap.get("details");
                        // details are kept only when they form an object; otherwise null (value is
                        // still null here) is passed.
                        failureResult = new FailedResult(new BridgeException(code, messageText, detailsValue instanceof Map ? (Map) detailsValue : value));
                    }
                    result = failureResult;
                } else {
                    // Only the boolean true selects EmptyResult; without an "ok" entry the result
                    // is a ValueResult holding null.
                    result = Intrinsics.areEqual(map.get("notImplemented"), (Object) true) ? EmptyResult.INSTANCE : new ValueResult(map.get("ok"));
                }
            }
        }
        if (result == null) {
            result = new FailedResult(TunnelErrors.serviceUnreachableError("the tunnel process sent an unreadable reply"));
        }
        // If the flag is already set, for example by the timeout, the result is dropped, but the
        // message still counts as handled.
        if (this.$replied.compareAndSet(false, true)) {
            this.$onReply.invoke(result);
        }
        return true;
    }
}
