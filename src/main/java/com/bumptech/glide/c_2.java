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
        if (text.indexOf(':') < 0 || !text.matches("[0-9A-Fa-f:.%\\w]+")) {
            return false;
        }
        try {
            // With a colon in it, the text is only ever parsed as an IPv6 literal.
            return java.net.InetAddress.getByName(text) != null;
        } catch (java.net.UnknownHostException e) {
            return false;
        }
    }
}
