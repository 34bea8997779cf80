package app.webview;

import functions.Predicate;

import android.app.Activity;

/**
 * Yields Boolean TRUE only for an Activity. Null yields FALSE.
 */
public final class ActivityPredicate implements Predicate {
    public static final ActivityPredicate INSTANCE = new ActivityPredicate();

    @Override
    public final Object test(Object context) {
        return Boolean.valueOf(context instanceof Activity);
    }
}
