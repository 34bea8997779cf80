/*
 * EventChannel.EventSink whose three callbacks switch on the variant given at construction. In
 * every variant, error only checks that code is not null, while success and endOfStream return
 * without effect.
 */
package app.transport;

import io.flutter.plugin.common.EventChannel;
import kotlin.jvm.internal.Intrinsics;

public final class ResultSink implements EventChannel.EventSink {
    public final int variant;

    public ResultSink(final int variant) {
        this.variant = variant;
    }

    private final void clearState() {
    }

    private final void releaseResources() {
    }

    private final void acceptPending(Object callback) {
    }

    private final void discardPending(Object value) {
    }

    @Override
    public final void endOfStream() {
        switch (this.variant) {
        }
    }

    @Override
    public final void error(String code, String message, Object details) {
        switch (this.variant) {
            default: {
                // Throws when code is null, whatever the variant; message and details are not
                // examined.
                Intrinsics.checkNotNullParameter(code, "code");
            }
        }
    }

    @Override
    public final void success(Object value) {
        switch (this.variant) {
        }
    }
}
