package app.homewidget;

import app.dispatch.MasterKeys;

import kotlin.jvm.internal.Intrinsics;

public final class Setup extends HomeWidgetKt {
    public final String destination;
    public final String message;

    public Setup(String message, String destination) {
        this.message = message;
        this.destination = destination;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Setup)) {
            return false;
        }
        Setup sizeSelector = (Setup) obj;
        return Intrinsics.areEqual(this.message, sizeSelector.message) && Intrinsics.areEqual(this.destination, sizeSelector.destination);
    }

    /**
     * message must be non-null or this throws NullPointerException. A null destination hashes to
     * 0, which keeps this in step with equals comparing both fields.
     */
    public final int hashCode() {
        int messageHash = this.message.hashCode() * 31;
        String str = this.destination;
        return messageHash + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        return MasterKeys.concatAll("Setup(message=", this.message, ", destination=", this.destination, ")");
    }
}
