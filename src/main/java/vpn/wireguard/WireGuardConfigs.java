/*
 * Fills a WireGuard client config template with a real private key. The config is split into
 * lines, the single line matching the placeholder PrivateKey pattern is replaced, every other line
 * is checked for a leftover placeholder, and the lines are joined back; each rejection is an
 * invalid-config BridgeException with its own code.
 */
package vpn.wireguard;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.tunnel.BridgeException;
import app.tunnel.TunnelErrors;

public abstract class WireGuardConfigs {

    private static final String PLACEHOLDER = "<CLIENT_PRIVATE_KEY>";

    /**
     * Matches a whole line of the form PrivateKey = placeholder, case-insensitive, with any
     * whitespace around the name, the equals sign and the value; the placeholder is quoted so its
     * angle brackets match literally.
     */
    public static final Regex privateKeyPattern;

    static {
        String quoted = Pattern.quote(PLACEHOLDER);
        Intrinsics.checkNotNullExpressionValue(quoted, "quote(...)");
        privateKeyPattern = new Regex(
                "^\\s*PrivateKey\\s*=\\s*" + quoted + "\\s*$", RegexOption.IGNORE_CASE);
    }

    /**
     * Substitutes the private key into the client config in place of the placeholder. The
     * placeholder must sit on exactly one `PrivateKey` line and nowhere else; any other config
     * is rejected.
     */
    public static String replacePrivateKey(String config, String privateKey)
            throws BridgeException {
        // Splitting on \n alone keeps a trailing \r on each CRLF line; it is stripped only for
        // matching and restored on the replaced line.
        List lines = StringsKt.split(config, new String[]{"\n"}, false, 0);
        IntRange routableIndices = CollectionsKt.getIndices(lines);
        ArrayList placeholderIndices = new ArrayList();
        Iterator it = routableIndices.iterator();
        while (((IntIterator) it).hasNext()) {
            int i = ((IntIterator) it).nextInt();
            String routableLine = StringsKt.trimEnd((String) lines.get(i), '\r');
            if (privateKeyPattern.matches(routableLine)) {
                placeholderIndices.add(i);
            }
        }
        if (placeholderIndices.isEmpty()) {
            int code = BridgeException.DEFAULT_CODE;
            throw TunnelErrors.invalidConfigError("wg_missing_private_key",
                    "the client config has no placeholder PrivateKey line");
        }
        if (placeholderIndices.size() > 1) {
            int code = BridgeException.DEFAULT_CODE;
            throw TunnelErrors.invalidConfigError("wg_duplicate_key",
                    "the client config has several PrivateKey lines");
        }
        int privateKeyLine = ((Number) CollectionsKt.single(placeholderIndices)).intValue();

        String carriageReturn = !StringsKt.endsWith((String) lines.get(privateKeyLine), "\r", false)
                ? "" : "\r";
        ArrayList substituted = (ArrayList) CollectionsKt.toMutableList(lines);
        // The line is rewritten with fixed spacing and case, e.g.
        // "privatekey=<CLIENT_PRIVATE_KEY>\r" becomes "PrivateKey = abc\r" for key abc.
        substituted.set(privateKeyLine, "PrivateKey = " + privateKey + carriageReturn);

        // The placeholder must not remain on any other line.
        Iterable routableIndices2 = CollectionsKt.getIndices(substituted);
        if (!(routableIndices2 instanceof Collection) || !((Collection) routableIndices2).isEmpty()) {
            Iterator iterator = routableIndices2.iterator();
            while (((IntIterator) iterator).hasNext()) {
                int routableIndex = ((IntIterator) iterator).nextInt();
                // This finds the placeholder anywhere else, case-sensitively, such as in a comment
                // or a line the pattern rejects, e.g. "PrivateKey = <CLIENT_PRIVATE_KEY> # note"
                // when a different line matched.
                if (routableIndex != privateKeyLine
                        && StringsKt.contains((CharSequence) substituted.get(routableIndex), PLACEHOLDER, false)) {
                    int code = BridgeException.DEFAULT_CODE;
                    throw TunnelErrors.invalidConfigError("wg_private_key_placeholder",
                            "the placeholder appears outside the PrivateKey line");
                }
            }
        }

        // Joining with \n and no limit rebuilds the config with its original line count, empty
        // trailing lines included.
        return CollectionsKt.joinToString(substituted, "\n", "", "", -1, "...", null);
    }
}
