/*
 * Immutable value that pairs a change kind with a contact id. ContactEventHandler turns lists of
 * these into JSON objects with "type" and "contactId" keys. Equality, hashing and toString all use
 * both fields.
 */
package app.contacts;

import kotlin.jvm.internal.Intrinsics;

public final class ContactChange {
    public final ContactChangeType changeType;
    public final String contactId;

    public ContactChange(ContactChangeType changeType, String contactId) {
        Intrinsics.checkNotNullParameter(contactId, "contactId");
        this.changeType = changeType;
        this.contactId = contactId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactChange)) {
            return false;
        }
        ContactChange contactChange = (ContactChange) obj;
        if (this.changeType != contactChange.changeType) {
            return false;
        }
        return Intrinsics.areEqual(this.contactId, contactChange.contactId);
    }

    @Override
    public final int hashCode() {
        // Computed as 31 * type hash + id hash, so the same id under different change types
        // usually hashes differently.
        return this.contactId.hashCode() + (this.changeType.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ContactChange(type=" + this.changeType + ", contactId=" + this.contactId + ")";
    }
}
