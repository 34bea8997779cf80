/*
 * A Problem outcome for rejection; a given reason must be non-null.
 */
package app.vpn.bridge;

import kotlin.jvm.internal.Intrinsics;

public final class RejectedOutcome implements Problem {
    public RejectedOutcome(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    public RejectedOutcome() {}
}
