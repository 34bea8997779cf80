/*
 * Three placeholder widget states. No equals is defined, so each one is matched by identity.
 */
package app.homewidget;

public final class EmptyState extends HomeWidgetKt {
    public static final EmptyState LOADING = new EmptyState();
    public static final EmptyState ERROR = new EmptyState();
    public static final EmptyState READY = new EmptyState();
}
