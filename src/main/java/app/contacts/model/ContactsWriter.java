/*
 * Holds one contact's structured name in eight final strings, set once by the constructor: five
 * name parts, then three phonetic ones. Nothing is checked, so any field may be null or empty.
 */
package app.contacts.model;

/**
 * A contact's structured name, as written to the StructuredName row.
 */
public final class ContactsWriter {
    public final String prefix;
    public final String givenName;
    public final String middleName;
    public final String familyName;
    public final String suffix;
    public final String phoneticGivenName;
    public final String phoneticMiddleName;
    public final String phoneticFamilyName;

    /**
     * All eight parameters are Strings taken by position, so swapping two, such as givenName and
     * familyName, still compiles.
     */
    public ContactsWriter(String prefix, String givenName, String middleName, String familyName, String suffix, String phoneticGivenName, String phoneticMiddleName, String phoneticFamilyName) {
        this.prefix = prefix;
        this.givenName = givenName;
        this.middleName = middleName;
        this.familyName = familyName;
        this.suffix = suffix;
        this.phoneticGivenName = phoneticGivenName;
        this.phoneticMiddleName = phoneticMiddleName;
        this.phoneticFamilyName = phoneticFamilyName;
    }
}
