/*
 * Pairs a DispatchTask expiry with the PendingIntent callback it belongs to, as an immutable
 * value. Equality and hashing use both fields, so two instances match only when both the expiry
 * and the callback are equal.
 */
package app.messaging;

import android.app.PendingIntent;

import media.exoplayer.mediacodec.DispatchTask;

public final class Pending {
    public final PendingIntent callback;
    public final DispatchTask expiry;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pending)) {
            return false;
        }
        Pending other = (Pending) obj;
        // Both fields are dereferenced without null checks, so a Pending built with a null field
        // throws here when compared.
        if (!this.expiry.equals(other.expiry) || !this.callback.equals(other.callback)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields as equals; for example, an expiry hash of 2 and a callback
        // hash of 5 give 2 * 31 + 5 = 67.
        return this.callback.hashCode() + (this.expiry.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Pending(expiry=" + this.expiry + ", callback=" + this.callback + ")";
    }

    public Pending(DispatchTask dispatchTask, PendingIntent pendingIntent) {
        this.expiry = dispatchTask;
        this.callback = pendingIntent;
    }
}
