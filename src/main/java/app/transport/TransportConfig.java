/*
 * Immutable set of connection parameters, with value equality over all ten fields. Other jobs read
 * single fields. ChannelSubscribeJob sends channelName in its subscribe frame. JournalDrainJob and
 * ReceiptConfirmJob compare a session key with the transport's current sessionKey to tell whether
 * a session is still active.
 */
package app.transport;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class TransportConfig {
    public final String scheme;
    public final String host;
    public final int port;
    public final String key;
    public final String channelName;
    public final String authEndpoint;
    public final String accessToken;
    public final String sessionKey;
    public final Set additionalChannels;
    public final NativeFramePolicy framePolicy;

    /**
     * Arguments follow field order: scheme, host, port, key, channelName, authEndpoint,
     * accessToken, sessionKey, additionalChannels, framePolicy.
     */
    public TransportConfig(String str, String str2, int i2, String str3, String str4, String str5, String str6, String str7, Set set, NativeFramePolicy nativeFramePolicy) {
        this.scheme = str;
        this.host = str2;
        this.port = i2;
        this.key = str3;
        this.channelName = str4;
        this.authEndpoint = str5;
        this.accessToken = str6;
        this.sessionKey = str7;
        this.additionalChannels = set;
        this.framePolicy = nativeFramePolicy;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransportConfig)) {
            return false;
        }
        TransportConfig transportConfig = (TransportConfig) obj;
        // Uses null-safe comparisons for each reference field, so two configs with the same null
        // field still compare equal.
        return Intrinsics.areEqual(this.scheme, transportConfig.scheme) && Intrinsics.areEqual(this.host, transportConfig.host) && this.port == transportConfig.port && Intrinsics.areEqual(this.key, transportConfig.key) && Intrinsics.areEqual(this.channelName, transportConfig.channelName) && Intrinsics.areEqual(this.authEndpoint, transportConfig.authEndpoint) && Intrinsics.areEqual(this.accessToken, transportConfig.accessToken) && Intrinsics.areEqual(this.sessionKey, transportConfig.sessionKey) && Intrinsics.areEqual(this.additionalChannels, transportConfig.additionalChannels) && Intrinsics.areEqual(this.framePolicy, transportConfig.framePolicy);
    }

    @Override
    public final int hashCode() {
        // Every field must be non-null here, because each field's hashCode is called directly. The
        // chain is ((hash(scheme) * 31 + hash(host)) * 31 + port) * 31 and so on, with framePolicy
        // added last and not multiplied.
        int result = this.scheme.hashCode() * 31;
        result = (result + this.host.hashCode()) * 31;
        result = (result + Integer.hashCode(this.port)) * 31;
        result = (result + this.key.hashCode()) * 31;
        result = (result + this.channelName.hashCode()) * 31;
        result = (result + this.authEndpoint.hashCode()) * 31;
        result = (result + this.accessToken.hashCode()) * 31;
        result = (result + this.sessionKey.hashCode()) * 31;
        result = (result + this.additionalChannels.hashCode()) * 31;
        return this.framePolicy.hashCode() + result;
    }

    @Override
    public final String toString() {
        StringBuilder sbG = new StringBuilder("GrapheneNativeTransportConfig(scheme=");
        sbG.append(this.scheme);
        sbG.append(", host=");
        sbG.append(this.host);
        sbG.append(", port=");
        sbG.append(this.port);
        sbG.append(", key=");
        sbG.append(this.key);
        sbG.append(", channelName=");
        sbG.append(this.channelName).append(", authEndpoint=").append(this.authEndpoint).append(", accessToken=");
        sbG.append(this.accessToken).append(", sessionKey=").append(this.sessionKey).append(", additionalChannels=");
        sbG.append(this.additionalChannels);
        sbG.append(", framePolicy=");
        sbG.append(this.framePolicy);
        sbG.append(")");
        return sbG.toString();
    }
}
