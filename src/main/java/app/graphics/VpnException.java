package app.graphics;

import S9.k_2;

public final class VpnException extends Exception {
    public final VpnErrorCode errorCode;

    public VpnException(VpnErrorCode vpnErrorCode, String message, Throwable cause) {
        super(message, cause);
        // Only message is null-checked. errorCode and cause are stored unchecked.
        k_2.e(message, "message");
        this.errorCode = vpnErrorCode;
    }
}
