package com.landevan.pro.start;

import android.net.VpnService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The device's always-on VPN setting for the app (Settings, VPN: "always-on", "block connections without VPN"), which
 * Robolectric's VpnService lacks: a running VPN service reads it through isAlwaysOn and isLockdownEnabled
 * ("android always-on on|off|lockdown"). Consent stays Robolectric's (ShadowVpnService).
 */
@Implements(VpnService.class)
public class ShadowVpnAlwaysOn extends ShadowVpnService {
    public static boolean alwaysOn;
    public static boolean lockdown;

    @Implementation
    protected boolean isAlwaysOn() {
        return alwaysOn;
    }

    @Implementation
    protected boolean isLockdownEnabled() {
        return lockdown;
    }

    @Resetter
    public static synchronized void reset() {
        alwaysOn = false;
        lockdown = false;
        ShadowVpnService.reset();
    }
}
