package app.contacts.types;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Maps the type names of email addresses to the ContactsContract.CommonDataKinds.Email ids.
 */
public final class EmailTypes {
    public static final EmailTypes INSTANCE = new EmailTypes();
    private static final Map<String, Integer> IDS = new HashMap<>();

    static {
        IDS.put("home", ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        IDS.put("work", ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        IDS.put("other", ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        IDS.put("mobile", ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
    }

    private EmailTypes() {
    }

    /**
     * Returns the Android id of type and the label to store: a known type gives an empty
     * label; an unknown or "custom" one gives the custom id with the label (or the name).
     */
    public static Pair<Integer, String> toAndroidType(String type, String label) {
        Integer id = type != null ? IDS.get(type) : null;
        if (id != null) {
            return new Pair<>(id, "");
        }
        String text = label != null && label.length() > 0 ? label : (type == null || "custom".equals(type) ? "" : type);
        return new Pair<>(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM, text);
    }

    /** The type name Dart uses for an Android id; the custom id, or one not in the table, is "custom". */
    public static String fromAndroidType(int id) {
        for (Map.Entry<String, Integer> entry : IDS.entrySet()) {
            if (entry.getValue() == id) {
                return entry.getKey();
            }
        }
        return "custom";
    }
}
