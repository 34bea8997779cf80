/*
 * Receives the answer to a Flutter method-channel call made for a MiniAppWebView. Every outcome
 * (success, error or not-implemented) decrements host.retryCount and, when flag is set, clears
 * host.blockingEnabled. If the host is not disposed and a successful result is a List, its leading
 * String entries are sent one by one through the ReplyPort while they fit a size budget.
 */
package app.webview;

import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import messaging.ReplyPort;

import java.util.ArrayList;
import java.util.List;

public final class MessengerResultCallback implements MethodChannel.Result {
    public final MiniAppWebView host;
    public final boolean flag;
    public final ReplyPort channel;

    public MessengerResultCallback(MiniAppWebView host, boolean flag, ReplyPort channel) {
        this.host = host;
        this.flag = flag;
        this.channel = channel;
    }

    @Override
    public final void error(String code, String message, Object details) {
        Intrinsics.checkNotNullParameter(code, "code");
        MiniAppWebView host = this.host;
        host.retryCount--;
        if (flag) {
            host.blockingEnabled = false;
        }
    }

    @Override
    public final void notImplemented() {
        MiniAppWebView host = this.host;
        host.retryCount--;
        if (flag) {
            host.blockingEnabled = false;
        }
    }

    @Override
    public final void success(Object result) {
        List list;
        MiniAppWebView host = this.host;
        host.retryCount--;
        boolean flag = this.flag;
        if (flag) {
            host.blockingEnabled = false;
        }
        if (!host.disposed) {
            // Non-list results, including null, send nothing.
            if (result instanceof List) {
                list = (List) result;
            } else {
                list = null;
            }
            if (list != null) {
                // Only the first 16 items are examined, and non-string items among them are
                // dropped rather than replaced.
                Iterable iterable = CollectionsKt.take(list, 16);
                List<String> strings = new ArrayList<>();
                for (Object item : iterable) {
                    if (item instanceof String) {
                        strings.add((String) item);
                    }
                }
                ReplyPort channel = this.channel;
                // Lines are forwarded only while they fit into the shared size budget.
                int cap = 33554432;
                int used = 0;
                for (String line : strings) {
                    int length = Utf8Limit.utf8LengthUpTo(cap, line);
                    // A line that does not fit is skipped, but later lines are still tried. For
                    // example, with 30 MiB used, a 3 MiB line is dropped, while a following 1 MiB
                    // line is sent and brings used to 31 MiB.
                    if (length <= cap - used) {
                        used += length;
                        channel.send(line);
                    }
                }
            }
        }
    }
}
