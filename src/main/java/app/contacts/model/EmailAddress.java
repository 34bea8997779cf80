package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One email address of a contact with its type.
 */
public final class EmailAddress {
    public final String address;
    public final TypeKey type;

    public EmailAddress(String address, TypeKey type) {
        this.address = address;
        this.type = type;
    }
}
