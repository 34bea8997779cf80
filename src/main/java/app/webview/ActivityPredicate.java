/*
 * Kotlin function object, shared as INSTANCE, that answers whether its argument is an Activity;
 * null yields false.
 */
package app.webview;

import kotlin.jvm.functions.Function1;

import android.app.Activity;

public final class ActivityPredicate implements Function1 {
    public static final ActivityPredicate INSTANCE = new ActivityPredicate();

    @Override
    public final Object invoke(Object context) {
        return Boolean.valueOf(context instanceof Activity);
    }
}
