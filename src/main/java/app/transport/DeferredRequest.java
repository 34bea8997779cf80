/*
 * Value record of a recipient, a group flag and a cancel callback. The constructor rejects a null
 * recipient or cancel, so equals, hashCode and toString can use them directly. Equality needs all
 * three to match, and the cancel callback is compared by its own equals.
 */
package app.transport;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredRequest {
    public final String recipient;
    public final boolean group;
    public final Function0 cancel;

    public DeferredRequest(final Function0 cancel, final String recipient, final boolean group) {
        // These checks throw before any field is set, so no half-built instance exists.
        Intrinsics.checkNotNullParameter(recipient, "recipient");
        Intrinsics.checkNotNullParameter(cancel, "cancel");
        this.recipient = recipient;
        this.group = group;
        this.cancel = cancel;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeferredRequest)) {
            return false;
        }
        final DeferredRequest deferredRequest = (DeferredRequest)o;
        if (!Intrinsics.areEqual(this.recipient, deferredRequest.recipient)) {
            return false;
        }
        if (this.group != deferredRequest.group) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cancel, deferredRequest.cancel)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the recipient hash times 31, folds in the group flag through f4.b_2.e, then
        // adds the cancel callback's hash.
        return this.cancel.hashCode() + f4.b_2.e(this.recipient.hashCode() * 31, 31, this.group);
    }

    @Override
    public final String toString() {
        return "Deferred(recipient=" + this.recipient + ", group=" + this.group + ", cancel=" + this.cancel + ")";
    }
}
