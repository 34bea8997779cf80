/*
 * The four status values a placement view can report, also used by Restore.
 */
package app.recovery2;

public enum PlacementStatus {
    PENDING,
    ACTIVE,
    PARKED,
    FAILED;

}
