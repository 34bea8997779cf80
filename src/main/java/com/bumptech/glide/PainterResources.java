package com.bumptech.glide;

import painting.IconPainter;

/** painterResource under the readable name the share sheet's icon lambdas use. */
public final class PainterResources {
    private PainterResources() {
    }

    public static IconPainter painterResource(int id, K0.r_2 composer) {
        return new IconPainter(androidx.compose.ui.res.PainterResources_androidKt.painterResource(id, composer.c, 0));
    }
}
