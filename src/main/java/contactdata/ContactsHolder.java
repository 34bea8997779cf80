package contactdata;

import java.util.Objects;

/**
 * One row of the Contacts provider's contacts table: its id and display name (null when the
 * contact has none). Equal rows have equal hash codes, which ContactStore uses as the key.
 */
public final class ContactsHolder {
    public final long id;
    public final String displayName;

    public ContactsHolder(long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ContactsHolder)) return false;
        ContactsHolder that = (ContactsHolder) other;
        return id == that.id && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayName);
    }
}
