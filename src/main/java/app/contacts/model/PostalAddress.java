/*
 * Holds one postal address: a formatted form, seven separate parts and a type. All are final and
 * copied from the constructor without checks, so any may be null.
 */
package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One postal address of a contact, split into its StructuredPostal parts.
 */
public final class PostalAddress {
    public final String formattedAddress;
    public final String street;
    public final String poBox;
    public final String neighborhood;
    public final String city;
    public final String region;
    public final String postcode;
    public final String country;
    /**
     * Its type and label strings are the two arguments PostalTypes.toAndroidType takes to pick the
     * StructuredPostal id and the label to store.
     */
    public final TypeKey type;

    public PostalAddress(String formattedAddress, String street, String poBox, String neighborhood, String city, String region, String postcode, String country, TypeKey type) {
        this.formattedAddress = formattedAddress;
        this.street = street;
        this.poBox = poBox;
        this.neighborhood = neighborhood;
        this.city = city;
        this.region = region;
        this.postcode = postcode;
        this.country = country;
        this.type = type;
    }
}
