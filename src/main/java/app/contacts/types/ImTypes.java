package app.contacts.types;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Maps the type names of instant-messaging protocols to the ContactsContract.CommonDataKinds.Im ids.
 */
public final class ImTypes {
    public static final ImTypes INSTANCE = new ImTypes();
    private static final Map<String, Integer> IDS = new HashMap<>();

    static {
        IDS.put("aim", ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM);
        IDS.put("msn", ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN);
        IDS.put("yahoo", ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO);
        IDS.put("skype", ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE);
        IDS.put("qqchat", ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
        IDS.put("googleTalk", ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK);
        IDS.put("icq", ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ);
        IDS.put("jabber", ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER);
        IDS.put("netmeeting", ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING);
    }

    private ImTypes() {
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
        return new Pair<>(ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM, text);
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
