package com.bumptech.glide;

import android.content.Context;
import android.net.VpnService;

/**
 * R8 outline helpers of the app that R8 placed in this package (not Glide code). d is read by the
 * VPN services in onRevoke.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * Whether the app is still the prepared VPN app after a revoke: true when the user turned the
     * VPN off in the system settings, false when another VPN app took the grant, null when that
     * could not be read.
     */
    public static Boolean d(Context context) {
        try {
            return VpnService.prepare(context) == null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
