/*
 * Immutable description of one displayed widget section: a destination, optional badge text and
 * badge kind, title, caption, value, hint, optional progress, a list of lines, a value tint and
 * two layout flags. equals, hashCode and toString walk all twelve fields in constructor order, so
 * a new field must be added to all three to stay consistent.
 */
package app.homewidget;

import app.dispatch.MasterKeys;

import app.hashing.HashCombiner;

import app.utils.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SectionFace {
    public final String badgeText;
    public final SectionKind badgeIcon;
    public final String caption;
    public final String destination;
    public final String hint;
    /**
     * Boxed Float, so null is distinct from 0. areEqual compares with Float.equals, which makes
     * NaN equal to NaN and 0.0 unequal to -0.0.
     */
    public final Float progress;
    public final ValueTint valueTint;
    public final boolean inlineValue;
    public final boolean firstLineWraps;

    /**
     * title, value and lines are declared at the end of the class but are set here like the rest.
     * Only lines is null-checked, so passing null for it throws right away.
     */
    public SectionFace(String destination, String badgeText, SectionKind badgeIcon, String title, String caption, String value, String hint, Float progress, List lines, ValueTint valueTint, boolean inlineValue, boolean firstLineWraps) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        this.destination = destination;
        this.badgeText = badgeText;
        this.badgeIcon = badgeIcon;
        this.title = title;
        this.caption = caption;
        this.value = value;
        this.hint = hint;
        this.progress = progress;
        this.lines = lines;
        this.valueTint = valueTint;
        this.inlineValue = inlineValue;
        this.firstLineWraps = firstLineWraps;
    }

    public final boolean equals(Object obj) {
        // Identical references fall through to true; otherwise every field must match. The two
        // enum fields compare by reference, which holds because each constant is a single
        // instance.
        if (this != obj) {
            if (obj instanceof SectionFace) {
                SectionFace sectionFace = (SectionFace) obj;
                if (Intrinsics.areEqual(this.destination, sectionFace.destination) && Intrinsics.areEqual(this.badgeText, sectionFace.badgeText) && this.badgeIcon == sectionFace.badgeIcon && Intrinsics.areEqual(this.title, sectionFace.title) && Intrinsics.areEqual(this.caption, sectionFace.caption) && Intrinsics.areEqual(this.value, sectionFace.value) && Intrinsics.areEqual(this.hint, sectionFace.hint) && Intrinsics.areEqual(this.progress, sectionFace.progress) && Intrinsics.areEqual(this.lines, sectionFace.lines) && this.valueTint == sectionFace.valueTint && this.inlineValue == sectionFace.inlineValue && this.firstLineWraps == sectionFace.firstLineWraps) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // destination and valueTint are dereferenced directly, so both must be non-null for
        // hashing. Every other nullable field adds 0 when null.
        int iHashCode = this.destination.hashCode() * 31;
        String badge = this.badgeText;
        // For example, a null badgeText leaves the running value at destination.hashCode() × 31 +
        // 0 before the next × 31.
        int iHashCode2 = (iHashCode + (badge == null ? 0 : badge.hashCode())) * 31;
        SectionKind sectionKind = this.badgeIcon;
        int iCombineString = HashCombiner.combineString((iHashCode2 + (sectionKind == null ? 0 : sectionKind.hashCode())) * 31, 31, this.title);
        String captionText = this.caption;
        int iHashCode3 = (iCombineString + (captionText == null ? 0 : captionText.hashCode())) * 31;
        String valueText = this.value;
        int iHashCode4 = (iHashCode3 + (valueText == null ? 0 : valueText.hashCode())) * 31;
        String hintText = this.hint;
        int iHashCode5 = (iHashCode4 + (hintText == null ? 0 : hintText.hashCode())) * 31;
        Float progressValue = this.progress;
        // progress is folded in before lines, then valueTint and inlineValue; firstLineWraps is
        // added last without scaling.
        return Boolean.hashCode(this.firstLineWraps) + HashUtils.combineBoolean((this.valueTint.hashCode() + HashUtils.combineList(this.lines, (iHashCode5 + (progressValue != null ? progressValue.hashCode() : 0)) * 31, 31)) * 31, 31, this.inlineValue);
    }

    public final String toString() {
        // The helper starts the builder with the destination and badgeText labels and values; the
        // remaining fields are appended in field order.
        StringBuilder sbStartStringBuilder = MasterKeys.startStringBuilder("SectionFace(destination=", this.destination, ", badgeText=", this.badgeText, ", badgeIcon=");
        sbStartStringBuilder.append(this.badgeIcon);
        sbStartStringBuilder.append(", title=");
        sbStartStringBuilder.append(this.title);
        sbStartStringBuilder.append(", caption=");
        // HashUtils writes caption, then the value label and value, then the hint label; hint's
        // own value is appended next.
        HashUtils.appendStrings(sbStartStringBuilder, this.caption, ", value=", this.value, ", hint=");
        sbStartStringBuilder.append(this.hint);
        sbStartStringBuilder.append(", progress=");
        sbStartStringBuilder.append(this.progress);
        sbStartStringBuilder.append(", lines=");
        sbStartStringBuilder.append(this.lines);
        sbStartStringBuilder.append(", valueTint=");
        sbStartStringBuilder.append(this.valueTint);
        sbStartStringBuilder.append(", inlineValue=");
        sbStartStringBuilder.append(this.inlineValue);
        sbStartStringBuilder.append(", firstLineWraps=");
        sbStartStringBuilder.append(this.firstLineWraps);
        sbStartStringBuilder.append(")");
        return sbStartStringBuilder.toString();
    }

    public final String title;
    public final String value;
    public final List lines;
}
