package collections;

import java.util.List;

/** Small collection helpers the HTTP transport shares. */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    /**
     * Joins the values of a repeated HTTP header into one entry, separated by commas as a
     * combined header field is written (RFC 9110, 5.3).
     */
    public static String joinValues(List<String> values) {
        return String.join(",", values);
    }
}
