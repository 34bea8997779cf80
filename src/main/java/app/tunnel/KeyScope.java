/*
 * Describes a key's scope as a public address and an installation token hash, plus a protocol.
 * identity() combines the first two through MessageFormats.m. matchesIdentity compares only that
 * identity, while equals and hashCode also require the same protocol. Fields are stored exactly as
 * passed in.
 */
package app.tunnel;

import O6.MessageFormats;

public final class KeyScope {
    /**
     * Matches exactly 64 characters of 0-9 and a-f. The constructor does not apply this check;
     * TunnelErrors.parseKeyScope does.
     */
    public static final kotlin.text.Regex PATTERN = new kotlin.text.Regex("^[0-9a-f]{64}$");
    public final String installationTokenHash;
    public final String protocol;
    public final String publicAddress;

    public KeyScope(String publicAddress, String installationTokenHash, String protocol) {
        this.publicAddress = publicAddress;
        this.installationTokenHash = installationTokenHash;
        this.protocol = protocol;
    }

    public final String identity() {
        String tokenHash = this.installationTokenHash;
        return MessageFormats.m(this.publicAddress, ":", tokenHash);
    }

    /** identity() under the name the bridge loop uses for its per-owner caches. */
    public final String key() {
        return identity();
    }

    public final boolean matchesIdentity(KeyScope other) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
        // Ignores protocol, so two scopes that differ only in protocol match here but are not
        // equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(identity(), other.identity());
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof KeyScope) && kotlin.jvm.internal.Intrinsics.areEqual(identity(), ((KeyScope) obj).identity()) && kotlin.jvm.internal.Intrinsics.areEqual(this.protocol, ((KeyScope) obj).protocol)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.protocol.hashCode() + (identity().hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Only the protocol is passed, so the address and token hash stay out of the string.
        return MessageFormats.y("KeyScope(", this.protocol, ")");
    }
}
