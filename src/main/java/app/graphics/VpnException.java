/*
 * Checked exception pairing a VpnErrorCode with a message and a cause; the message must be
 * non-null.
 */
package app.graphics;

import kotlin.jvm.internal.Intrinsics;

public final class VpnException extends Exception {
    public final VpnErrorCode errorCode;

    public VpnException(VpnErrorCode vpnErrorCode, String message, Throwable cause) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(message, "message");
        this.errorCode = vpnErrorCode;
    }
}
