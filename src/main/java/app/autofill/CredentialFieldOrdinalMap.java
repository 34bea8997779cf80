/*
 * Holds an int table indexed by CredentialField ordinal and sized to the number of enum values.
 */
package app.autofill;

// Maps CredentialField ordinals to switch case labels
public abstract class CredentialFieldOrdinalMap {
    public static final int[] $SwitchMap$autofill$CredentialField;

    static {
        int[] map = new int[CredentialField.values().length];
        try {
            // PASSWORD (ordinal 1) maps to 1 and USERNAME (ordinal 0) maps to 2. Any slot left
            // unset stays 0.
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
