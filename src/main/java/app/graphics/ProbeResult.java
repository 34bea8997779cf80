/*
 * Immutable outcome of one probe against a ChannelRegistry server: a name, success, whether a
 * failure may be retried, and detail text.
 */
package app.graphics;

import kotlin.jvm.internal.Intrinsics;

public final class ProbeResult {
    public final String name;
    public final ChannelRegistry server;
    public final boolean ok;
    public final boolean retryable;

    public final String detail;

    public ProbeResult(String name, ChannelRegistry server, boolean ok, boolean retryable, String detail) {
        // Only detail is null-checked, so name and server may be null.
        Intrinsics.checkNotNullParameter(detail, "detail");
        this.name = name;
        this.server = server;
        this.ok = ok;
        this.retryable = retryable;
        this.detail = detail;
    }
}
