package app.vpn;

import java.util.Objects;

/**
 * An IP address (v4 or v6) with a prefix length, e.g. 10.14.0.2/32.
 */
public final class CidrAddress {
    public final String address;
    public final boolean isIpv6;
    public final int prefixLength;

    /**
     * The prefix length comes first here, unlike the field order, so callers must pass it before
     * the address.
     */
    public CidrAddress(int prefixLength, String address, boolean isIpv6) {
        this.address = address;
        this.isIpv6 = isIpv6;
        this.prefixLength = prefixLength;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality and the hash use only address and prefixLength. isIpv6 is never compared, so
        // the same text and prefix match whatever the flag says.
        if (other instanceof CidrAddress) {
            CidrAddress candidate = (CidrAddress) other;
            String address = candidate.address;
            if (Objects.equals(this.address, address) && this.prefixLength == candidate.prefixLength) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.address.hashCode() * 31 + this.prefixLength;
    }

    @Override
    public final String toString() {
        return this.address + "/" + this.prefixLength;
    }
}
