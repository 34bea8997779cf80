package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One phone number of a contact with its type.
 */
public final class PhoneNumber {
    public final String number;
    public final TypeKey type;

    public PhoneNumber(String number, TypeKey type) {
        this.number = number;
        this.type = type;
    }
}
