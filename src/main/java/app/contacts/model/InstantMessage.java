package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One instant-messaging handle of a contact with its protocol.
 */
public final class InstantMessage {
    public final String handle;
    public final TypeKey protocol;

    public InstantMessage(String handle, TypeKey protocol) {
        this.handle = handle;
        this.protocol = protocol;
    }
}
