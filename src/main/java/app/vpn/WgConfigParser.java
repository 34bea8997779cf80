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
    public static final kotlin.text.Regex pattern;

    static {
        interfaceKeys = kotlin.collections.ArraysKt.toSet(new String[]{"privatekey", "listenport", "address", "dns", ""});
        peerKeys = kotlin.collections.ArraysKt.toSet(new String[]{"publickey", "presharedkey", "allowedips", "endpoint", "persistentkeepalive"});
        addressKeys = kotlin.collections.ArraysKt.toSet(new String[]{"address", "allowedips", "dns"});
        pattern = new kotlin.text.Regex("");
    }

    public static boolean isValidBase64Key(String text) {
        if ((text.length() == 44) && kotlin.text.StringsKt.endsWith(text, "=", false)) {
            byte[] decoded = app.codec.Base642.decode(text);
            return (decoded != null && decoded.length == 32) ? true : false;
        } else {
            return false;
        }
    }

    // Splits on commas, trims whitespace from each part and drops empty parts.
    public static ArrayList splitCsvTrimmed(String text) {
        Iterable parts = kotlin.text.StringsKt.split(text, new String[]{","}, false, 0);
        ArrayList trimmed = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator iterator = parts.iterator();
        while (iterator.hasNext()) {
            String part = (String) iterator.next();
            int start = 0;
            int end = part.length() - 1;
            boolean startFound = false;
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
