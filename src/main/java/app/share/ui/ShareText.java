package app.share.ui;

import I0.MaterialKt;

import K0.r_2;

import W0.p_2;

/** Text, as the share sheet's Java calls it. */
public final class ShareText {
    private ShareText() {
    }

    /**
     * Text(text, modifier, color, fontSize, fontWeight, letterSpacing, textAlign, lineHeight,
     * overflow, softWrap, maxLines, minLines); style is left at the theme's. defaults holds the bits
     * of Text's parameters that take their default.
     */
    public static void text(String text, p_2 modifier, long color, long fontSize, ShareFontWeight fontWeight, long letterSpacing, ShareTextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Object style, r_2 composer, int changed, int changed1, int defaults) {
        MaterialKt.shareText(text, modifier == null ? null : modifier.modifier, color, fontSize, fontWeight == null ? null : fontWeight.weight, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, defaults, composer.c, 0, 0);
    }
}
