package app.share.ui;

import x0.Compose;

/** Spacer, as the share sheet's Java calls it. */
public final class ShareSpacer {
    private ShareSpacer() {
    }

    /** Spacer(modifier). */
    public static void spacer(K0.r_2 composer, W0.p_2 modifier) {
        Compose.spacer(modifier, composer, 0);
    }
}
