package app.contacts.types;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Maps the type names of phone numbers to the ContactsContract.CommonDataKinds.Phone ids.
 */
public final class PhoneTypes {
    public static final PhoneTypes INSTANCE = new PhoneTypes();
    private static final Map<String, Integer> IDS = new HashMap<>();

    static {
        IDS.put("home", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        IDS.put("mobile", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        IDS.put("work", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        IDS.put("faxWork", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
        IDS.put("faxHome", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
        IDS.put("pager", ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
        IDS.put("other", ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
        IDS.put("callback", ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK);
        IDS.put("car", ContactsContract.CommonDataKinds.Phone.TYPE_CAR);
        IDS.put("companyMain", ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
        IDS.put("isdn", ContactsContract.CommonDataKinds.Phone.TYPE_ISDN);
        IDS.put("main", ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
        IDS.put("faxOther", ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX);
        IDS.put("radio", ContactsContract.CommonDataKinds.Phone.TYPE_RADIO);
        IDS.put("telex", ContactsContract.CommonDataKinds.Phone.TYPE_TELEX);
        IDS.put("ttyTtd", ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD);
        IDS.put("workMobile", ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        IDS.put("workPager", ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER);
        IDS.put("assistant", ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT);
        IDS.put("mms", ContactsContract.CommonDataKinds.Phone.TYPE_MMS);
    }

    private PhoneTypes() {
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
        return new Pair<>(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM, text);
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
