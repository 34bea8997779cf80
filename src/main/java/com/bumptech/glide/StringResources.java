package com.bumptech.glide;

/** stringResource under the readable name the share sheet's icon lambdas use. */
public final class StringResources {
    private StringResources() {
    }

    public static String stringResource(int id, K0.r_2 composer) {
        return d_2.U(id, composer);
    }
}
