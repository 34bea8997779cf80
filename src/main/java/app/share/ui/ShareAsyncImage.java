package app.share.ui;

import G5.CoilKt;

import K0.r_2;

import W0.h_2;
import W0.p_2;

import coil.ImageLoader;
import coil.compose.EqualityDelegate;

import kotlin.jvm.functions.Function1;

import t1.i_2;

/** Coil's AsyncImage, as the share sheet's Java calls it. */
public final class ShareAsyncImage {
    private ShareAsyncImage() {
    }

    /**
     * AsyncImage(model, contentDescription, imageLoader, modifier, transform, alignment,
     * contentScale, modelEqualityDelegate); the other arguments are left at their defaults.
     */
    public static void asyncImage(Object model, EqualityDelegate equality, ImageLoader imageLoader, String contentDescription, p_2 modifier, Function1 transform, h_2 alignment, i_2 contentScale, r_2 composer, int changed, int defaults) {
        CoilKt.shareAsyncImage(model, equality, imageLoader, contentDescription, modifier.modifier, transform, alignment.alignment, contentScale.scale, composer.c, 0);
    }
}
