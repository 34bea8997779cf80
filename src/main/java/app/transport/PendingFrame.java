/*
 * Immutable record of a frame waiting for delivery, tagged with the epoch it was created in and
 * its session key. Equality and hashing cover all four fields, with epoch compared as a primitive
 * long.
 */
package app.transport;

import app.util.StringOutlines;

import f4.b_2;

import kotlin.jvm.internal.Intrinsics;

public final class PendingFrame {
    public final long epoch;
    public final String sessionKey;
    public final String eventName;
    public final String data;

    public PendingFrame(long epoch, String sessionKey, String eventName, String data) {
        this.epoch = epoch;
        this.sessionKey = sessionKey;
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PendingFrame)) {
            return false;
        }
        PendingFrame pendingFrame = (PendingFrame) other;
        // Frames with identical content but different epochs are treated as distinct.
        if (this.epoch != pendingFrame.epoch) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionKey, pendingFrame.sessionKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventName, pendingFrame.eventName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, pendingFrame.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Epoch's hash is multiplied by 31 before sessionKey and then eventName are folded in by
        // hashStep. data's hash is added last.
        return this.data.hashCode() + StringOutlines.hashStep(StringOutlines.hashStep(Long.hashCode(this.epoch) * 31, 31, this.sessionKey), 31, this.eventName);
    }

    @Override
    public final String toString() {
        StringBuilder g = new StringBuilder("PendingFrame(epoch=");
        g.append(this.epoch);
        g.append(", sessionKey=");
        g.append(this.sessionKey);
        b_2.u(g, ", eventName=", this.eventName, ", data=", this.data);
        g.append(")");
        return g.toString();
    }
}
