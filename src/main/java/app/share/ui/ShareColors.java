/*
 * Immutable value type for the share palette: seven packed colour longs plus six aliases that copy
 * six of them. Equality, hashing and the string form use only the seven primary fields, so the
 * aliases never make two palettes differ. Each alias is set from its primary in the constructor,
 * so the two cannot disagree.
 */
package app.share.ui;

import app.dispatch.MasterKeys;

import helpers.HashCombiner;

import graphics.ColorOps;

import utils.HashUtils;

public final class ShareColors {
    public final long sheetBackground;

    public final long accent;

    public final long subtleGray;

    public final long label;

    public final long secondaryLabel;

    public final long separator;

    public final long unreadDot;

    /** The composables read label, secondaryLabel, sheetBackground, separator, subtleGray and unreadDot under these names. */
    public final long textPrimary;
    public final long textSecondary;
    public final long surface;
    public final long divider;
    public final long fieldBackground;
    public final long indicator;

    /**
     * Each alias is assigned from its primary parameter, so a separator of X gives a divider of X
     * as well; accent has no alias.
     */
    public ShareColors(long sheetBackground, long accent, long subtleGray, long label, long secondaryLabel, long separator, long unreadDot) {
        this.sheetBackground = sheetBackground;
        this.accent = accent;
        this.subtleGray = subtleGray;
        this.label = label;
        this.secondaryLabel = secondaryLabel;
        this.separator = separator;
        this.unreadDot = unreadDot;
        this.textPrimary = label;
        this.textSecondary = secondaryLabel;
        this.surface = sheetBackground;
        this.divider = separator;
        this.fieldBackground = subtleGray;
        this.indicator = unreadDot;
    }

    /**
     * Colours are compared with ColorOps.equal field by field in constructor order, stopping at
     * the first mismatch. A non-ShareColors argument, null included, gives false.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ShareColors) {
            ShareColors shareColors = (ShareColors) other;
            return ColorOps.equal(this.sheetBackground, shareColors.sheetBackground) && ColorOps.equal(this.accent, shareColors.accent) && ColorOps.equal(this.subtleGray, shareColors.subtleGray) && ColorOps.equal(this.label, shareColors.label) && ColorOps.equal(this.secondaryLabel, shareColors.secondaryLabel) && ColorOps.equal(this.separator, shareColors.separator) && ColorOps.equal(this.unreadDot, shareColors.unreadDot);
        }
        return false;
    }

    /**
     * Starts from Long.hashCode(sheetBackground) * 31, then folds in accent, subtleGray, label,
     * secondaryLabel and separator in that order through HashUtils.combine with 31 passed to each
     * step. Long.hashCode(unreadDot) is added last, so the hash covers the same seven fields that
     * equals checks.
     */
    @Override
    public final int hashCode() {
        int hash = ColorOps.marker;
        return Long.hashCode(this.unreadDot) + HashUtils.combine(this.separator, HashUtils.combine(this.secondaryLabel, HashUtils.combine(this.label, HashUtils.combine(this.subtleGray, HashUtils.combine(this.accent, Long.hashCode(this.sheetBackground) * 31, 31), 31), 31), 31), 31);
    }

    /**
     * Renders as ShareColors(sheetBackground=..., accent=..., ..., unreadDot=...), with each
     * colour formatted by ColorOps.format; the aliases are left out.
     */
    @Override
    public final String toString() {
        String i = ColorOps.format(this.sheetBackground);
        String i2 = ColorOps.format(this.accent);
        String i3 = ColorOps.format(this.subtleGray);
        String i4 = ColorOps.format(this.label);
        String i5 = ColorOps.format(this.secondaryLabel);
        String i6 = ColorOps.format(this.separator);
        String i7 = ColorOps.format(this.unreadDot);
        StringBuilder builder = MasterKeys.concat("ShareColors(sheetBackground=", i, ", accent=", i2, ", subtleGray=");
        HashUtils.appendFields(builder, i3, ", label=", i4, ", secondaryLabel=");
        HashUtils.appendFields(builder, i5, ", separator=", i6, ", unreadDot=");
        return HashCombiner.finish(builder, i7, ")");
    }
}
