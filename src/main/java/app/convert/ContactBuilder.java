/*
 * Builds a ContactsHolder from a loosely typed map: an optional "name" map becomes a
 * ContactsWriter, and each list key goes through list with a lambda that makes one model row per
 * map entry, keeping input order. The helpers str, text, num and type read fields defensively, so
 * a missing or wrongly typed value gives null, "", 0 or a TypeKey instead of throwing.
 */
package app.convert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.contacts.ContactsHolder;
import app.contacts.model.ContactsWriter;
import app.contacts.model.EmailAddress;
import app.contacts.model.EventDate;
import app.contacts.model.InstantMessage;
import app.contacts.model.Note;
import app.contacts.model.Organization;
import app.contacts.model.PhoneNumber;
import app.contacts.model.PostalAddress;
import app.contacts.model.Relation;
import app.contacts.model.Supplier;
import app.contacts.types.TypeKey;

/**
 * Builds a ContactsHolder from the "contact" map Dart sends. Each list key holds maps whose keys
 * are the model's field names; a row's type is read from "type" (IM: "protocol") and "label".
 */
public final class ContactBuilder {
    private ContactBuilder() {
    }

    public static ContactsHolder fromMap(Map<String, ?> map) {
        // Anything but a Map under "name", including absence, leaves the holder's name null.
        Map<?, ?> n = map.get("name") instanceof Map ? (Map<?, ?>) map.get("name") : null;
        ContactsWriter name = n == null ? null : new ContactsWriter(str(n, "prefix"), str(n, "givenName"),
                str(n, "middleName"), str(n, "familyName"), str(n, "suffix"), str(n, "phoneticGivenName"),
                str(n, "phoneticMiddleName"), str(n, "phoneticFamilyName"));
        // In events, a missing year stays null while a missing month or day becomes 0:
        // {"month":3,"day":9} gives year null, month 3, day 9.
        return new ContactsHolder(name,
                list(map, "phones", m -> new PhoneNumber(text(m, "number"), type(m, "type"))),
                list(map, "emails", m -> new EmailAddress(text(m, "address"), type(m, "type"))),
                list(map, "addresses", m -> new PostalAddress(str(m, "formattedAddress"), str(m, "street"),
                        str(m, "poBox"), str(m, "neighborhood"), str(m, "city"), str(m, "region"),
                        str(m, "postcode"), str(m, "country"), type(m, "type"))),
                list(map, "organizations", m -> new Organization(str(m, "company"), str(m, "title"),
                        str(m, "department"), str(m, "jobDescription"), str(m, "symbol"), str(m, "phoneticName"),
                        str(m, "officeLocation"))),
                list(map, "websites", m -> new Supplier(text(m, "url"), type(m, "type"))),
                list(map, "instantMessages", m -> new InstantMessage(text(m, "handle"), type(m, "protocol"))),
                list(map, "events", m -> new EventDate(m.get("year") instanceof Number ? ((Number) m.get("year")).intValue() : null,
                        num(m, "month"), num(m, "day"), type(m, "type"))),
                list(map, "relations", m -> new Relation(text(m, "name"), type(m, "type"))),
                list(map, "notes", m -> new Note(text(m, "text"))));
    }

    /**
     * A missing or non-List value gives an empty list, and non-Map items are skipped, so [{...},
     * "x", null] yields one row.
     */
    private static <T> List<T> list(Map<String, ?> map, String key, Function<Map<?, ?>, T> build) {
        ArrayList<T> out = new ArrayList<>();
        Object value = map.get(key);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item instanceof Map) out.add(build.apply((Map<?, ?>) item));
            }
        }
        return out;
    }

    private static String str(Map<?, ?> m, String key) {
        Object v = m.get(key);
        // Any non-String value, such as a Number, reads as null rather than as its text.
        return v instanceof String ? (String) v : null;
    }

    private static String text(Map<?, ?> m, String key) {
        String v = str(m, key);
        // Used for fields the models always fill, so an absent value becomes "" rather than null.
        return v != null ? v : "";
    }

    private static int num(Map<?, ?> m, String key) {
        Object v = m.get(key);
        // intValue truncates a fractional number, so 3.7 reads as 3.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static TypeKey type(Map<?, ?> m, String key) {
        // The label is always read from "label", whatever key names the type, so IM rows pair
        // "protocol" with "label".
        return new TypeKey(str(m, key), text(m, "label"));
    }
}
