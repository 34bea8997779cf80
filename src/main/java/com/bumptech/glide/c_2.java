package com.bumptech.glide;

import android.content.Context;
import android.net.VpnService;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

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

    /**
     * A pigeon error reply: [code, message, details] for the audio API's own error, otherwise
     * [class name, toString, cause and stack trace].
     */
    public static List<Object> c(Throwable exception) {
        if (exception instanceof app.audio.ServerConfig) {
            app.audio.ServerConfig error = (app.audio.ServerConfig) exception;
            return Arrays.asList(error.code, error.getMessage(), error.details);
        }
        return Arrays.asList(exception.getClass().getSimpleName(), exception.toString(),
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }

    /**
     * True when text is an IPv4 or IPv6 address literal (no name lookup is ever made); a WireGuard
     * DNS= entry that is not one is a search domain.
     */
    public static boolean E(String text) {
        if (text.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            for (String part : text.split("\\.")) {
                if (Integer.parseInt(part) > 255) {
                    return false;
                }
            }
            return true;
        }
        if (text.indexOf(':') < 0 || !text.matches("[0-9A-Fa-f:][0-9A-Fa-f:.%\\w]*")) {
            return false;
        }
        try {
            // With a colon in it, the text is only ever parsed as an IPv6 literal.
            return java.net.InetAddress.getByName(text) != null;
        } catch (java.net.UnknownHostException e) {
            return false;
        }
    }

    /** True when host is a dotted-quad IPv4 literal (four parts of 0 to 255). */
    public static boolean C(String host) {
        return host.indexOf(':') < 0 && E(host);
    }

    /** True when host is an IPv6 literal without brackets; parsed, never looked up. */
    public static boolean D(String host) {
        return host.indexOf(':') >= 0 && E(host);
    }

    /**
     * True when host is a DNS name: dot-separated labels of 1 to 63 letters, digits or hyphens,
     * none starting or ending with a hyphen, the last not all digits (so a bad IPv4 such as
     * 256.1.1.1 is no name), 253 characters at most. Nothing is looked up.
     */
    public static boolean B(String host) {
        String name = host.endsWith(".") ? host.substring(0, host.length() - 1) : host;
        return !name.isEmpty() && name.length() <= 253
                && name.matches("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*")
                && !name.matches("(.*\\.)?[0-9]+");
    }

    /** painterResource(id) of the share sheet, read with its composer. */
    public static i1.b_2 I(int id, K0.r_2 composer) {
        return new i1.b_2(androidx.compose.ui.res.PainterResources_androidKt.painterResource(id, composer.c, 0));
    }
}
