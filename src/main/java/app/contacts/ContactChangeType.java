/*
 * Kinds of contact change; each label becomes the JSON "type" value.
 */
package app.contacts;

public enum ContactChangeType {
    ADDED("added"),
    UPDATED("updated"),
    REMOVED("removed");

    public final String label;

    ContactChangeType(String label) {
        this.label = label;
    }
}
