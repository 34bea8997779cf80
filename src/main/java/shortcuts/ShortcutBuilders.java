package shortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;

/**
 * R8 API-level outline around the ShortcutInfo.Builder calls (API 25), kept apart from its call
 * sites so the framework class is only touched where the builder is used.
 */
public final class ShortcutBuilders {
    private ShortcutBuilders() {}

    /** Outline step taken before the builder is created; it does no work of its own. */
    public static void prepare() {
    }

    /** Returns a new ShortcutInfo.Builder for the shortcut id. */
    public static ShortcutInfo.Builder newBuilder(Context context, String id) {
        return new ShortcutInfo.Builder(context, id);
    }
}
