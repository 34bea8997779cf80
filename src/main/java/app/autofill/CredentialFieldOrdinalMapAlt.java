/*
 * A second table with the same contents as CredentialFieldOrdinalMap, indexed by CredentialField
 * ordinal.
 */
package app.autofill;

// Maps CredentialField ordinals to switch case labels
public abstract class CredentialFieldOrdinalMapAlt {
    public static final int[] $SwitchMap$autofill$CredentialField;

    static {
        int[] map = new int[CredentialField.values().length];
        try {
            // Same values as the other table: PASSWORD's slot gets 1, USERNAME's gets 2, and unset
            // slots stay 0.
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[0] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$autofill$CredentialField = map;
    }
}
