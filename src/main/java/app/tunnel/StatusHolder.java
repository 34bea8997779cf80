/*
 * Volatile, so a status written on one thread is seen by others.
 */
package app.tunnel;

public final class StatusHolder {
    public volatile PlatformStatus status;
}
