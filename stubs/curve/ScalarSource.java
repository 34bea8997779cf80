package curve;

/**
 * Stands in for the WireGuard Android tunnel library's 32-byte key holder (com.wireguard.crypto.Key),
 * which no registry serves: it only carries the raw little-endian key bytes the callers read.
 */
public final class ScalarSource {
    public final byte[] bytes;

    public ScalarSource(byte[] bytes) {
        this.bytes = bytes;
    }
}
