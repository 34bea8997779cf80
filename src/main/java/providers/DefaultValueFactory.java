package providers;

import app.share.ui.ShareColorDefaults;

import kotlin.jvm.functions.Function0;

/**
 * Default values of composition locals, chosen by kind. Kind 10 is the share palette's: the light
 * colors.
 */
public final class DefaultValueFactory implements Function0 {
    public final int kind;

    public DefaultValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default:
                return ShareColorDefaults.light;
        }
    }
}
