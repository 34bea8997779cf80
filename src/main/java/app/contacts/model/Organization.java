/*
 * Holds one contact organization in seven final strings, copied from the constructor without
 * checks, so any of them may be null.
 */
package app.contacts.model;

/**
 * One organization (company, title, ...) of a contact.
 */
public final class Organization {
    public final String company;
    public final String title;
    public final String department;
    public final String jobDescription;
    public final String symbol;
    public final String phoneticName;
    public final String officeLocation;

    /**
     * The seven String parameters are taken by position, so a swapped pair, such as title and
     * department, still compiles.
     */
    public Organization(String company, String title, String department, String jobDescription, String symbol, String phoneticName, String officeLocation) {
        this.company = company;
        this.title = title;
        this.department = department;
        this.jobDescription = jobDescription;
        this.symbol = symbol;
        this.phoneticName = phoneticName;
        this.officeLocation = officeLocation;
    }
}
