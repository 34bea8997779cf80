/*
 * Holds one device key as a publicKey and keyId pair, with value equality over both fields and a
 * two-entry map form.
 */
package app.tunnel;

import java.util.Map;
import text.StringBuilders;

public final class DeviceKeyInfo {
    public final String keyId;
    public final String publicKey;

    /**
     * publicKey comes first in the argument order. keyId must not be null, while publicKey may be
     * null, which hashCode's null branch allows.
     */
    public DeviceKeyInfo(String publicKey, String keyId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keyId, "keyId");
        this.publicKey = publicKey;
        this.keyId = keyId;
    }

    /**
     * The map keys are "publicKey" and "keyId", and a null publicKey stays in the map as a null
     * value.
     */
    public final Map toMap() {
        return kotlin.collections.MapsKt.mapOf(new kotlin.Pair("publicKey", this.publicKey), new kotlin.Pair("keyId", this.keyId));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceKeyInfo)) {
            return false;
        }
        DeviceKeyInfo deviceKeyInfo = (DeviceKeyInfo) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.publicKey, deviceKeyInfo.publicKey)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.keyId, deviceKeyInfo.keyId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the publicKey hash (0 when null) plus the keyId hash, using the same
        // two fields as equals.
        return this.keyId.hashCode() + ((this.publicKey == null ? 0 : this.publicKey.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return StringBuilders.start("DeviceKeyInfo(publicKey=", this.publicKey, ", keyId=", this.keyId, ")").toString();
    }
}
