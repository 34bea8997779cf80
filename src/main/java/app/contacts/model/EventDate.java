package app.contacts.model;

import app.contacts.types.TypeKey;

/**
 * One dated event (birthday, anniversary, ...) of a contact; the year is optional.
 */
public final class EventDate {
    public final Integer year;
    public final int month;
    public final int day;
    public final TypeKey type;

    public EventDate(Integer year, int month, int day, TypeKey type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.type = type;
    }
}
