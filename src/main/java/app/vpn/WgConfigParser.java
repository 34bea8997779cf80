/*
 * Turns wg-quick config text into a WgTunnelConfig. parse walks the text line by line and tracks
 * the current section. It gathers each peer's fields in a map, which toPeer turns into a WgPeer
 * when the next header or the end of the text closes that peer. Each value is checked by a helper
 * that throws ErrorCodeException with a wg_ code, so the first bad line stops parsing. The key
 * sets decide which keys each section accepts.
 */
package app.vpn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Known config keys and text helpers for reading WireGuard configs.
 */
public abstract class WgConfigParser {
    /**
     * These are the lowercase keys accepted under [Interface]. Because parse compares lowercased
     * keys against this set, a key such as MTU is refused as wg_unknown_key.
     */
    public static final Set interfaceKeys;
    public static final Set peerKeys;
    public static final Set addressKeys;
    public static final kotlin.text.Regex pattern;

    static {
        interfaceKeys = kotlin.collections.ArraysKt.toSet(new String[]{"privatekey", "listenport", "address", "dns", ""});
        peerKeys = kotlin.collections.ArraysKt.toSet(new String[]{"publickey", "presharedkey", "allowedips", "endpoint", "persistentkeepalive"});
        addressKeys = kotlin.collections.ArraysKt.toSet(new String[]{"address", "allowedips", "dns"});
        pattern = new kotlin.text.Regex("");
    }

    /**
     * Parses a wg-quick client config: an [Interface] section (PrivateKey, ListenPort, Address,
     * DNS) and one or more [Peer] sections (PublicKey, PresharedKey, AllowedIPs, Endpoint,
     * PersistentKeepalive). Keys are case-insensitive, "#" starts a comment, and the keys in
     * addressKeys may repeat, their lists adding up. A key outside interfaceKeys / peerKeys, a
     * malformed key, address, endpoint or number, or a config without a private key or peer is
     * refused with an ErrorCodeException naming the problem.
     */
    public static WgTunnelConfig parse(String config) throws ErrorCodeException {
        String section = null;
        String privateKey = null;
        Integer listenPort = null;
        ArrayList addresses = new ArrayList();
        ArrayList dns = new ArrayList();
        ArrayList peers = new ArrayList();
        java.util.Map<String, Object> peer = null;
        // The -1 limit keeps trailing empty strings, which the empty-line check then skips. trim
        // also strips a trailing carriage return, so CRLF text parses the same as LF text.
        for (String raw : config.split("\n", -1)) {
            // Everything after the first '#' is dropped, even when it falls inside a value.
            int hash = raw.indexOf('#');
            String line = (hash >= 0 ? raw.substring(0, hash) : raw).trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // The header name is trimmed and lowercased, so "[ Peer ]" and "[PEER]" both open
                // a peer.
                String name = line.substring(1, line.length() - 1).trim().toLowerCase(java.util.Locale.ROOT);
                // Any header first closes the open peer. A peer without PublicKey is therefore
                // refused as soon as any header follows it, not only at the end.
                if (peer != null) {
                    peers.add(toPeer(peer));
                    peer = null;
                }
                // A repeated [Interface] header is accepted and keeps adding to the same interface
                // fields.
                if (name.equals("interface")) {
                    section = name;
                } else if (name.equals("peer")) {
                    section = name;
                    peer = new java.util.HashMap<>();
                    // AllowedIPs starts as an empty list so repeated AllowedIPs lines can append
                    // to it. A peer with no AllowedIPs line still gets an empty list rather than
                    // null.
                    peer.put("allowedips", new ArrayList());
                } else {
                    throw new ErrorCodeException("wg_unknown_section");
                }
                continue;
            }
            int eq = line.indexOf('=');
            // eq <= 0 catches lines with no '=' and lines that start with '='. section == null
            // catches key lines that appear before any header.
            if (eq <= 0 || section == null) {
                throw new ErrorCodeException("wg_bad_line");
            }
            // Only the key is lowercased. Values keep their case, which matters for Base64 keys
            // and host names.
            String key = line.substring(0, eq).trim().toLowerCase(java.util.Locale.ROOT);
            String value = line.substring(eq + 1).trim();
            // The key is checked against the current section's set before any handling, so a peer
            // key inside [Interface] is refused as unknown.
            if (!(section.equals("interface") ? interfaceKeys : peerKeys).contains(key)) {
                throw new ErrorCodeException("wg_unknown_key");
            }
            if (section.equals("interface")) {
                if (key.equals("privatekey")) {
                    // A later PrivateKey replaces an earlier one. The same goes for PublicKey,
                    // PresharedKey, Endpoint and PersistentKeepalive inside one peer, since they
                    // are stored with put.
                    privateKey = requireKey(value);
                } else if (key.equals("listenport")) {
                    listenPort = number(value, 1, 65535);
                } else if (key.equals("address")) {
                    addresses.addAll(cidrs(value));
                } else if (key.equals("dns")) {
                    dns.addAll(splitCsvTrimmed(value));
                }
            } else if (key.equals("allowedips")) {
                ((ArrayList) peer.get("allowedips")).addAll(cidrs(value));
            } else if (key.equals("publickey") || key.equals("presharedkey")) {
                peer.put(key, requireKey(value));
            } else if (key.equals("endpoint")) {
                peer.put(key, endpoint(value));
            } else if (key.equals("persistentkeepalive")) {
                peer.put(key, number(value, 0, 65535));
            }
        }
        // Closes the last peer, which no further header would close.
        if (peer != null) {
            peers.add(toPeer(peer));
        }
        if (privateKey == null) {
            throw new ErrorCodeException("wg_missing_private_key");
        }
        if (peers.isEmpty()) {
            throw new ErrorCodeException("wg_no_peer");
        }
        // mtu is always null here because no MTU key is accepted. toVpnTunnel then uses its
        // default.
        return new WgTunnelConfig(privateKey, addresses, dns, null, listenPort, peers);
    }

    /**
     * The casts rely on parse storing only checked types under each key. A missing PresharedKey,
     * Endpoint or PersistentKeepalive stays null in the WgPeer.
     */
    private static WgPeer toPeer(java.util.Map<String, Object> peer) throws ErrorCodeException {
        String publicKey = (String) peer.get("publickey");
        if (publicKey == null) {
            throw new ErrorCodeException("wg_missing_public_key");
        }
        return new WgPeer(publicKey, (String) peer.get("presharedkey"), (WgEndpoint) peer.get("endpoint"),
                (Integer) peer.get("persistentkeepalive"), (ArrayList) peer.get("allowedips"));
    }

    private static String requireKey(String value) throws ErrorCodeException {
        if (!isValidBase64Key(value)) {
            throw new ErrorCodeException("wg_bad_key");
        }
        return value;
    }

    /**
     * Both parse failures and out-of-range values give wg_bad_number. With range 1..65535, "0",
     * "65536" and "abc" are all refused, while a keepalive of 0 passes its 0..65535 range.
     */
    private static Integer number(String value, int min, int max) throws ErrorCodeException {
        try {
            int n = Integer.parseInt(value);
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ErrorCodeException("wg_bad_number");
    }

    /** A CSV of CIDRs; a bare address counts as a single host (/32 or /128). */
    private static ArrayList cidrs(String value) throws ErrorCodeException {
        ArrayList result = new ArrayList();
        for (Object part : splitCsvTrimmed(value)) {
            String text = (String) part;
            if (text.indexOf('/') < 0) {
                text = text + (text.indexOf(':') >= 0 ? "/128" : "/32");
            }
            try {
                // Any IllegalArgumentException from this conversion is reported as wg_bad_address.
                result.add(android.support.v4.media.session.b_2.J(text));
            } catch (IllegalArgumentException e) {
                throw new ErrorCodeException("wg_bad_address");
            }
        }
        return result;
    }

    /** host:port, or [v6-address]:port. */
    private static WgEndpoint endpoint(String value) throws ErrorCodeException {
        // The split uses the last colon, so "[fd00::1]:51820" splits into the host "[fd00::1]" and
        // the port "51820". colon <= 0 refuses a value with no colon or with an empty host part.
        int colon = value.lastIndexOf(':');
        if (colon <= 0) {
            throw new ErrorCodeException("wg_bad_endpoint");
        }
        String host = value.substring(0, colon);
        boolean v6 = host.startsWith("[") && host.endsWith("]");
        if (v6) {
            host = host.substring(1, host.length() - 1);
        } else if (host.indexOf(':') >= 0) {
            throw new ErrorCodeException("wg_bad_endpoint");
        }
        if (host.isEmpty()) {
            throw new ErrorCodeException("wg_bad_endpoint");
        }
        int port;
        try {
            port = number(value.substring(colon + 1), 1, 65535);
        } catch (ErrorCodeException e) {
            // A bad port is reported as wg_bad_endpoint, so the caller sees a single code for the
            // whole endpoint value.
            throw new ErrorCodeException("wg_bad_endpoint");
        }
        return new WgEndpoint(host, port, v6);
    }

    public static boolean isValidBase64Key(String text) {
        // Standard Base64 of 32 bytes is 44 characters ending in one '=' (ceil(32/3)*4 = 44). A
        // text of that shape is still refused if it decodes to null or to any length other than 32
        // bytes.
        if ((text.length() == 44) && kotlin.text.StringsKt.endsWith(text, "=", false)) {
            byte[] decoded = app.codec.Base642.decode(text);
            return (decoded != null && decoded.length == 32) ? true : false;
        } else {
            return false;
        }
    }

    // Splits on commas, trims whitespace from each part and drops empty parts.
    public static ArrayList splitCsvTrimmed(String text) {
        // Splitting with no limit keeps empty parts. For example, "a, ,b," gives "a", " ", "b" and
        // "".
        Iterable parts = kotlin.text.StringsKt.split(text, new String[]{","}, false, 0);
        ArrayList trimmed = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator iterator = parts.iterator();
        while (iterator.hasNext()) {
            String part = (String) iterator.next();
            int start = 0;
            int end = part.length() - 1;
            boolean startFound = false;
            // start moves past leading whitespace first, then end moves back past trailing
            // whitespace, using Kotlin's Unicode whitespace test. An all-whitespace part leaves
            // start beyond end and yields "".
            while (start <= end) {
                boolean whitespace = kotlin.text.CharsKt.isWhitespace(part.charAt(!startFound ? start : end));
                if (!startFound) {
                    if (!whitespace) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!whitespace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed.add(part.subSequence(start, end + 1).toString());
        }

        // The second pass drops empty parts, so "a, ,b," ends as [a, b].
        ArrayList result = new ArrayList<>();
        int size = trimmed.size();
        int index = 0;
        while (index < size) {
            Object element = trimmed.get(index);
            index++;
            if (((String) element).length() > 0) {
                result.add(element);
            }
        }
        return result;
    }
}
