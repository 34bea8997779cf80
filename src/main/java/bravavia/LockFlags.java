/*
 * Plain holder of three mutable flags with no logic.
 */
package bravavia;

public final class LockFlags {
    public boolean locked;
    public boolean pending;
    public boolean enabled;
}
