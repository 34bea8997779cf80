package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One related person of a contact with the relation type.
 */
public final class Relation {
    public final String name;
    public final TypeKey type;

    public Relation(String name, TypeKey type) {
        this.name = name;
        this.type = type;
    }
}
