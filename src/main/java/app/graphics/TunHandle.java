package app.graphics;

import android.os.ParcelFileDescriptor;

/**
 * The tun interface opened by VpnServiceHost: the ValueHolder descriptor role under the name the
 * runtime uses, with the descriptor exposed as fd.
 */
public final class TunHandle extends ValueHolder {
    public final ParcelFileDescriptor fd;

    public TunHandle(ParcelFileDescriptor fd, VpnServiceHost owner) {
        super(fd, owner);
        this.fd = fd;
    }
}
