package app.tunnel;

import O6.MessageFormats;

/**
 * Equality and hashing use identity() plus protocol. Two scopes with the same address and token
 * hash but different protocols are therefore distinct.
 */
public final class KeyScope {
    public static final aa.i_2 PATTERN = new aa.i_2("^[0-9a-f]{64}$");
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

    /**
     * Unlike equals, this ignores the protocol: a wireguard scope and an xray scope with the same
     * address and hash match here.
     */
    public final boolean matchesIdentity(KeyScope other) {
        S9.k_2.e(other, "other");
        return S9.k_2.a(identity(), other.identity());
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof KeyScope) && S9.k_2.a(identity(), ((KeyScope) obj).identity()) && S9.k_2.a(this.protocol, ((KeyScope) obj).protocol)) {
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
        return MessageFormats.y("KeyScope(", this.protocol, ")");
    }
}
