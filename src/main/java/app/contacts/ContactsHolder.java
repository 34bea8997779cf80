/*
 * Holds one contact's fields for the insert screen: a name and one list per kind of data row, each
 * set once in the constructor and never reassigned.
 */
package app.contacts;

import java.util.List;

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

/**
 * A contact as Dart sends it for the native insert screen: an optional name and the lists of
 * data rows of each kind (never null, possibly empty).
 */
public final class ContactsHolder {
    /**
     * The constructor checks no argument for null.
     */
    public final ContactsWriter name;
    public final List<PhoneNumber> phones;
    public final List<EmailAddress> emails;
    public final List<PostalAddress> addresses;
    public final List<Organization> organizations;
    /**
     * Website rows use the Supplier type.
     */
    public final List<Supplier> websites;
    public final List<InstantMessage> instantMessages;
    public final List<EventDate> events;
    public final List<Relation> relations;
    public final List<Note> notes;

    /**
     * Stores the caller's lists as given, without copying, so later changes to a list show through
     * this holder.
     */
    public ContactsHolder(ContactsWriter name, List<PhoneNumber> phones, List<EmailAddress> emails,
            List<PostalAddress> addresses, List<Organization> organizations, List<Supplier> websites,
            List<InstantMessage> instantMessages, List<EventDate> events, List<Relation> relations,
            List<Note> notes) {
        this.name = name;
        this.phones = phones;
        this.emails = emails;
        this.addresses = addresses;
        this.organizations = organizations;
        this.websites = websites;
        this.instantMessages = instantMessages;
        this.events = events;
        this.relations = relations;
        this.notes = notes;
    }
}
