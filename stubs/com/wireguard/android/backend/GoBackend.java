package com.wireguard.android.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the WireGuard Android tunnel library's Go backend (wireguard-go behind
 * libwg-go.so), which no registry serves. Plain stand-in for the tunnel device: it keeps each
 * turned-on interface's UAPI settings under a handle, moves no packets, and answers the UAPI
 * "get" with those settings and zero counters. No sockets exist, so the socket getters give -1.
 */
public final class GoBackend {
    private static final Map<Integer, String> TUNNELS = new HashMap<>();
    private static int nextHandle = 1;

    private GoBackend() {
    }

    /** Turns an interface on with the given TUN fd and UAPI "set" text; returns its handle, or -1. */
    private static synchronized int wgTurnOn(String ifName, int tunFd, String settings) {
        if (ifName == null || settings == null || tunFd < 0 || !settings.contains("private_key=")) {
            return -1;
        }
        int handle = nextHandle++;
        TUNNELS.put(handle, settings);
        return handle;
    }

    private static synchronized void wgTurnOff(int handle) {
        TUNNELS.remove(handle);
    }

    private static int wgGetSocketV4(int handle) {
        return -1;
    }

    private static int wgGetSocketV6(int handle) {
        return -1;
    }

    /** The UAPI "get" reply: the stored settings (without replace_* lines), zero counters, errno. */
    private static synchronized String wgGetConfig(int handle) {
        String settings = TUNNELS.get(handle);
        if (settings == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String line : settings.split("\n")) {
            if (line.isEmpty() || line.startsWith("replace_")) {
                continue;
            }
            out.append(line).append('\n');
            if (line.startsWith("public_key=")) {
                out.append("rx_bytes=0\ntx_bytes=0\nlast_handshake_time_sec=0\nlast_handshake_time_nsec=0\n");
            }
        }
        return out.append("errno=0\n").toString();
    }

    private static String wgVersion() {
        return "stand-in";
    }
}
