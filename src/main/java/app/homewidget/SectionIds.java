/*
 * Value of eleven ints named after the parts of a section. equals, hashCode and toString each
 * treat them one by one in constructor order.
 */
package app.homewidget;

import app.dispatch.MasterKeys;

import app.utils.HashUtils;

public final class SectionIds {
    public final int badgeIcon;
    public final int badgeText;
    public final int caption;
    public final int hint;
    public final int line1;
    public final int line2;
    public final int progress;
    public final int root;
    public final int rowValue;
    public final int title;
    public final int value;

    /**
     * All eleven parameters are ints, so passing them out of order compiles silently. The order is
     * root, badgeText, badgeIcon, title, caption, rowValue, value, hint, progress, line1, line2,
     * unlike the field declarations above.
     */
    public SectionIds(int root, int badgeText, int badgeIcon, int title, int caption, int rowValue, int value, int hint, int progress, int line1, int line2) {
        this.root = root;
        this.badgeText = badgeText;
        this.badgeIcon = badgeIcon;
        this.title = title;
        this.caption = caption;
        this.rowValue = rowValue;
        this.value = value;
        this.hint = hint;
        this.progress = progress;
        this.line1 = line1;
        this.line2 = line2;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // Different objects are equal only when all eleven ints match pair by pair.
            return (obj instanceof SectionIds) && this.root == ((SectionIds) obj).root && this.badgeText == ((SectionIds) obj).badgeText && this.badgeIcon == ((SectionIds) obj).badgeIcon && this.title == ((SectionIds) obj).title && this.caption == ((SectionIds) obj).caption && this.rowValue == ((SectionIds) obj).rowValue && this.value == ((SectionIds) obj).value && this.hint == ((SectionIds) obj).hint && this.progress == ((SectionIds) obj).progress && this.line1 == ((SectionIds) obj).line1 && this.line2 == ((SectionIds) obj).line2;
        }
        return true;
    }

    public final int hashCode() {
        // root seeds the hash, multiplied by 31. The other ints are folded in through HashUtils in
        // constructor order, and line2 is added last without scaling.
        int iHashCode = Integer.hashCode(this.root) * 31;
        int iCombineInt = HashUtils.combineInt(this.badgeIcon, HashUtils.combineInt(this.badgeText, iHashCode, 31), 31);
        int iCombineInt2 = HashUtils.combineInt(this.caption, HashUtils.combineInt(this.title, iCombineInt, 31), 31);
        return Integer.hashCode(this.line2) + HashUtils.combineInt(this.line1, HashUtils.combineInt(this.progress, HashUtils.combineInt(this.hint, HashUtils.combineInt(this.value, HashUtils.combineInt(this.rowValue, iCombineInt2, 31), 31), 31), 31), 31);
    }

    public final String toString() {
        // Labels and values are passed in turn, and each call ends with the label whose value the
        // next call begins with.
        StringBuilder sb = HashUtils.startFields("SectionIds(root=", this.root, ", badgeText=", this.badgeText, ", badgeIcon=");
        HashUtils.appendFields(sb, this.badgeIcon, ", title=", this.title, ", caption=");
        HashUtils.appendFields(sb, this.caption, ", rowValue=", this.rowValue, ", value=");
        HashUtils.appendFields(sb, this.value, ", hint=", this.hint, ", progress=");
        HashUtils.appendFields(sb, this.progress, ", line1=", this.line1, ", line2=");
        return MasterKeys.appendFinal(sb, this.line2, ")");
    }
}
