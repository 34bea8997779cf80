/*
 * Permission outcomes with integer codes; 1 is unused, so `value` differs from `ordinal()`.
 */
package photo.manager;

public enum PermissionState {
    NotDetermined(0),
    Denied(2),
    Authorized(3),
    Limited(4),

    ;

    public final int value;

      PermissionState(int value) {
        this.value = value;
    }

}
