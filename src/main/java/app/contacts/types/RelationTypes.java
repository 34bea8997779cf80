package app.contacts.types;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Maps the type names of relations to the ContactsContract.CommonDataKinds.Relation ids.
 */
public final class RelationTypes {
    public static final RelationTypes INSTANCE = new RelationTypes();
    private static final Map<String, Integer> IDS = new HashMap<>();

    static {
        IDS.put("assistant", ContactsContract.CommonDataKinds.Relation.TYPE_ASSISTANT);
        IDS.put("brother", ContactsContract.CommonDataKinds.Relation.TYPE_BROTHER);
        IDS.put("child", ContactsContract.CommonDataKinds.Relation.TYPE_CHILD);
        IDS.put("domesticPartner", ContactsContract.CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER);
        IDS.put("father", ContactsContract.CommonDataKinds.Relation.TYPE_FATHER);
        IDS.put("friend", ContactsContract.CommonDataKinds.Relation.TYPE_FRIEND);
        IDS.put("manager", ContactsContract.CommonDataKinds.Relation.TYPE_MANAGER);
        IDS.put("mother", ContactsContract.CommonDataKinds.Relation.TYPE_MOTHER);
        IDS.put("parent", ContactsContract.CommonDataKinds.Relation.TYPE_PARENT);
        IDS.put("partner", ContactsContract.CommonDataKinds.Relation.TYPE_PARTNER);
        IDS.put("referredBy", ContactsContract.CommonDataKinds.Relation.TYPE_REFERRED_BY);
        IDS.put("relative", ContactsContract.CommonDataKinds.Relation.TYPE_RELATIVE);
        IDS.put("sister", ContactsContract.CommonDataKinds.Relation.TYPE_SISTER);
        IDS.put("spouse", ContactsContract.CommonDataKinds.Relation.TYPE_SPOUSE);
    }

    private RelationTypes() {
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
        return new Pair<>(ContactsContract.CommonDataKinds.Relation.TYPE_CUSTOM, text);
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
