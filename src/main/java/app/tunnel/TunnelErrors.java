/*
 * Gathers shared helpers for the tunnel bridge. Factories build BridgeException values from a
 * code, a message and an optional details map. Two methods look up Tunnel and TunnelRoute entries
 * by scanning for a matching wireName. Two methods build a KeyScope: parseKeyScope validates an
 * untyped map field by field and throws the first invalid_config error it meets, while
 * createKeyScope only lowercases. EMPTY is a shared ValueResult holding null.
 */
package app.tunnel;

import kotlin.collections.SetsKt;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TunnelErrors {
    public static final ValueResult EMPTY = new ValueResult(null);

    /**
     * Uses code "busy", prefixes the message with "busy: " and puts the bare reason in details.
     * For example, reason "apply" gives the message "busy: apply".
     */
    public static BridgeException busyError(String reason) {
        int defaultCode = BridgeException.DEFAULT_CODE;
        String message = "busy: " + reason;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        return new BridgeException("busy", message, kotlin.collections.MapsKt.mapOf(new kotlin.Pair("reason", reason)));
    }

    /**
     * Returns the first Tunnel entry whose wireName equals name exactly (case-sensitive), or null
     * when the scan finds none.
     */
    public static Tunnel findTunnelByName(String name) {
        Object found;
        kotlin.enums.EnumEntries entries = Tunnel.ENTRIES;
        entries.getClass();
        java.util.Iterator iterator = entries.iterator();
        while (true) {
            if (iterator.hasNext()) {
                found = iterator.next();
                if (((Tunnel) found).wireName.equals(name)) {
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        return (Tunnel) found;
    }

    /**
     * Runs the same scan as findTunnelByName over TunnelRoute.ENTRIES, returning as soon as it
     * finds a match.
     */
    public static TunnelRoute findEntryByName(String name) {
        kotlin.enums.EnumEntries entries = TunnelRoute.ENTRIES;
        entries.getClass();
        java.util.Iterator iterator = entries.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object next = iterator.next();
                if (((TunnelRoute) next).wireName.equals(name)) {
                    return (TunnelRoute) next;
                }
            } else {
                return null;
            }
        }
    }

    /** An error with the given code and message and no details. */
    public static BridgeException create(String code, String message) {
        return new BridgeException(code, message, null);
    }

    /**
     * Every parseKeyScope failure comes through here, with "missing_field" or "key_scope_protocol"
     * stored under "reason".
     */
    public static BridgeException invalidConfigError(String reason, String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reason, "reason");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        return new BridgeException("invalid_config", message, kotlin.collections.MapsKt.mapOf(new kotlin.Pair("reason", reason)));
    }

    /**
     * Uses code "key_not_found" with the caller's message and no details map.
     */
    public static BridgeException keyNotFoundError(String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        return new BridgeException("key_not_found", message, null);
    }

    public static BridgeException notConnectedError() {
        return new BridgeException("not_connected", "no placement tunnel is running", null);
    }

    /**
     * Lowercases the address and token hash with Locale.ROOT, so the result does not depend on the
     * device locale. Unlike parseKeyScope, it neither trims nor checks the hash against PATTERN,
     * and it keeps protocol as given.
     */
    public static KeyScope createKeyScope(String publicAddress, String installationTokenHash, String protocol) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(publicAddress, "publicAddress");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(protocol, "protocol");
        kotlin.text.Regex regex = KeyScope.PATTERN;
        Locale locale = Locale.ROOT;
        String lowerCase = publicAddress.toLowerCase(locale);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String lowerCase2 = installationTokenHash.toLowerCase(locale);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
        return new KeyScope(lowerCase, lowerCase2, protocol);
    }

    /**
     * Checks run in the order address, token hash, protocol, and the first failure is thrown. A
     * raw value that is not a Map, or a field that is not a String, counts as missing.
     */
    public static KeyScope parseKeyScope(Object raw, boolean wireguardOnly) throws BridgeException {
        Map map;
        String publicAddress;
        String installationTokenHash;
        Object tokenHashValue;
        String addressValue;
        String trimmedAddress;
        String trimmedTokenHash;
        String protocol;
        Set allowedProtocols;
        if (raw instanceof Map) {
            map = (Map) raw;
        } else {
            map = null;
        }
        if (map == null) {
            int defaultCode = BridgeException.DEFAULT_CODE;
            throw invalidConfigError("missing_field", "keyScope is missing");
        }
        Object addressField = map.get("publicAddress");
        if (addressField instanceof String) {
            addressValue = (String) addressField;
        } else {
            addressValue = null;
        }
        // Trims and then lowercases, so "  AbC " becomes "abc". An address that is empty after
        // trimming is rejected below.
        if (addressValue != null && (trimmedAddress = kotlin.text.StringsKt.trim(addressValue).toString()) != null) {
            publicAddress = trimmedAddress.toLowerCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(publicAddress, "toLowerCase(...)");
        } else {
            publicAddress = null;
        }
        if (publicAddress == null || publicAddress.length() == 0) {
            int defaultCode = BridgeException.DEFAULT_CODE;
            throw invalidConfigError("missing_field", "keyScope.publicAddress is missing");
        }
        Object tokenHashField = map.get("installationTokenHash");
        if (tokenHashField instanceof String) {
            tokenHashValue = tokenHashField;
        } else {
            tokenHashValue = null;
        }
        if (tokenHashValue != null && (trimmedTokenHash = kotlin.text.StringsKt.trim((String) tokenHashValue).toString()) != null) {
            installationTokenHash = trimmedTokenHash.toLowerCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(installationTokenHash, "toLowerCase(...)");
        } else {
            installationTokenHash = null;
        }
        // Uppercase hex passes because lowercasing comes first. A hash in the wrong format is
        // still reported with reason missing_field.
        if (installationTokenHash == null || !KeyScope.PATTERN.matches(installationTokenHash)) {
            int defaultCode = BridgeException.DEFAULT_CODE;
            throw invalidConfigError("missing_field", "keyScope.installationTokenHash must be 64 lowercase hex characters");
        }
        // Protocol is neither trimmed nor lowercased, so " wireguard" or "WireGuard" fails the set
        // check.
        Object protocolField = map.get("protocol");
        if (protocolField instanceof String) {
            protocol = (String) protocolField;
        } else {
            protocol = null;
        }
        // wireguardOnly narrows the accepted set to wireguard alone; otherwise xray is accepted
        // too. The error message lists whichever set applied.
        if (wireguardOnly) {
            allowedProtocols = SetsKt.setOf("wireguard");
        } else {
            allowedProtocols = kotlin.collections.ArraysKt.toSet(new String[]{"wireguard", "xray"});
        }
        if (protocol == null || !allowedProtocols.contains(protocol)) {
            int defaultCode = BridgeException.DEFAULT_CODE;
            throw invalidConfigError("key_scope_protocol", "keyScope.protocol must be one of " + allowedProtocols);
        }
        return new KeyScope(publicAddress, installationTokenHash, protocol);
    }

    /**
     * Uses code "service_unreachable" with the caller's message and no details map.
     */
    public static BridgeException serviceUnreachableError(String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        return new BridgeException("service_unreachable", message, null);
    }
}
