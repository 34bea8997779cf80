/*
 * A value holder for one receipt: its id, event name and data strings, with equality, hashing and
 * text output over all three in that order.
 */
package app.transport;

import C0.HashCombiner;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilders;

public final class ReceiptEntry {

    public final String data;

    public final String eventName;

    public final String receiptId;

    public ReceiptEntry(String receiptId, String eventName, String data) {
        this.receiptId = receiptId;
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReceiptEntry)) {
            return false;
        }
        ReceiptEntry that = (ReceiptEntry) other;
        if (!Intrinsics.areEqual(this.receiptId, that.receiptId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventName, that.eventName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, that.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // receiptId and data are dereferenced directly, so a null in either makes hashCode throw.
        return this.data.hashCode() + HashCombiner.b(this.receiptId.hashCode() * 31, 31, this.eventName);
    }

    @Override
    public final String toString() {
        return HashCombiner.k(StringBuilders.start("Entry(receiptId=", this.receiptId, ", eventName=", this.eventName, ", data="), this.data, ")");
    }
}
