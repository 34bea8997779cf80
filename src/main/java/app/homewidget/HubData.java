/*
 * Widget state for a hub layout: a title with a visibility flag, a non-null list of sections and
 * an optional as-of label. It is one of the HomeWidgetKt subtypes, alongside EmptyState,
 * SectionDomain and SnapshotData.
 */
package app.homewidget;

import app.utils.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HubData extends HomeWidgetKt {
    public final String asOf;
    public final List sections;
    public final boolean showTitle;
    public final String title;

    public HubData(String title, boolean showTitle, List sections, String asOf) {
        // sections is the only parameter checked here, though hashCode also dereferences title.
        Intrinsics.checkNotNullParameter(sections, "sections");
        this.title = title;
        this.showTitle = showTitle;
        this.sections = sections;
        this.asOf = asOf;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HubData)) {
            return false;
        }
        HubData hubData = (HubData) obj;
        // List equality is element by element, so two hubs whose section lists hold equal items in
        // the same order are equal even when the list objects differ.
        return Intrinsics.areEqual(this.title, hubData.title) && this.showTitle == hubData.showTitle && Intrinsics.areEqual(this.sections, hubData.sections) && Intrinsics.areEqual(this.asOf, hubData.asOf);
    }

    public final int hashCode() {
        int iCombineList = HashUtils.combineList(this.sections, HashUtils.combineBoolean(this.title.hashCode() * 31, 31, this.showTitle), 31);
        String asOfText = this.asOf;
        // A null asOf adds 0.
        return iCombineList + (asOfText == null ? 0 : asOfText.hashCode());
    }

    public final String toString() {
        // Prints as Hub(...), not under the class name.
        return "Hub(title=" + this.title + ", showTitle=" + this.showTitle + ", sections=" + this.sections + ", asOf=" + this.asOf + ")";
    }
}
