/*
 * Holds the BinaryMessenger for this API along with an empty prefix. The shared message codec is
 * created once, lazily on first access, from DefaultProvider.
 */
package app.audio;

import app.vpn.DefaultProvider;

public final class PlayerApi {
    public static final kotlin.Lazy messageCodec = kotlin.LazyKt.lazy(new DefaultProvider(26));
    public final io.flutter.plugin.common.BinaryMessenger binaryMessenger;
    public final String prefix;

    public PlayerApi(io.flutter.plugin.common.BinaryMessenger binaryMessenger) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
        this.prefix = "";
    }
}
