/*
 * Widget state wrapping one SectionFace with an optional as-of label. Equality and hash defer to
 * SectionFace's own field-by-field versions.
 */
package app.homewidget;

import kotlin.jvm.internal.Intrinsics;

public final class SectionDomain extends HomeWidgetKt {
    public final String asOf;
    public final SectionFace section;

    public SectionDomain(SectionFace section, String asOf) {
        this.section = section;
        this.asOf = asOf;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionDomain)) {
            return false;
        }
        SectionDomain sectionDomain = (SectionDomain) obj;
        return Intrinsics.areEqual(this.section, sectionDomain.section) && Intrinsics.areEqual(this.asOf, sectionDomain.asOf);
    }

    public final int hashCode() {
        int iHashCode = this.section.hashCode() * 31;
        String asOfText = this.asOf;
        // A null asOf adds 0 to the section's hash times 31.
        return iHashCode + (asOfText == null ? 0 : asOfText.hashCode());
    }

    public final String toString() {
        // Prints as Domain(...), not under the class name.
        return "Domain(section=" + this.section + ", asOf=" + this.asOf + ")";
    }
}
