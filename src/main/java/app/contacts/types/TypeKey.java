package app.contacts.types;

/**
 * A data row's type as Dart names it (e.g. "mobile", "custom") plus the custom label.
 */
public final class TypeKey {
    public final String type;
    public final String label;

    public TypeKey(String type, String label) {
        this.type = type;
        this.label = label;
    }
}
