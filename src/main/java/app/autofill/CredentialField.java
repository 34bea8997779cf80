/*
 * Two credential field kinds; their ordinals (USERNAME 0, PASSWORD 1) index the ordinal maps.
 */
package app.autofill;

public enum CredentialField {
    USERNAME,
    PASSWORD
}
