package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One website of a contact with its type.
 */
public final class Supplier {
    public final String url;
    public final TypeKey type;

    public Supplier(String url, TypeKey type) {
        this.url = url;
        this.type = type;
    }
}
