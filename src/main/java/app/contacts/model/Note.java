package app.contacts.model;

/**
 * One free-text note of a contact.
 */
public final class Note {
    public final String text;

    public Note(String text) {
        this.text = text;
    }
}
