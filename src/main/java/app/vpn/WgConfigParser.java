package app.vpn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Known config keys and text helpers for reading WireGuard configs.
 */
public abstract class WgConfigParser {
    public static final Set interfaceKeys;
    public static final Set peerKeys;
    public static final Set addressKeys;
    public static final aa.i_2 pattern;

    static {
        interfaceKeys = E9.l_2.B0(new String[]{"privatekey", "listenport", "address", "dns", ""});
        peerKeys = E9.l_2.B0(new String[]{"publickey", "presharedkey", "allowedips", "endpoint", "persistentkeepalive"});
        addressKeys = E9.l_2.B0(new String[]{"address", "allowedips", "dns"});
        pattern = new aa.i_2("");
    }

    public static boolean isValidBase64Key(String text) {
        if ((text.length() == 44) && aa.r_2.b0(text, "=", false)) {
            byte[] decoded = a.a_2.v(text);
            return (decoded != null && decoded.length == 32) ? true : false;
        } else {
            return false;
        }
    }

    // Splits on commas, trims whitespace from each part and drops empty parts.
    public static ArrayList splitCsvTrimmed(String text) {
        Iterable parts = aa.k_2.I0(text, new String[]{","}, 6);
        ArrayList trimmed = new ArrayList<>(E9.n.b0(parts, 10));
        Iterator iterator = parts.iterator();
        while (iterator.hasNext()) {
            String part = (String) iterator.next();
            int start = 0;
            int end = part.length() - 1;
            boolean startFound = false;
            while (start <= end) {
                boolean whitespace = n1.c_2.G(part.charAt(!startFound ? start : end));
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
