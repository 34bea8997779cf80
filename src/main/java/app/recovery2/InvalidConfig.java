/*
 * A recovery verdict holding a text that describes a configuration problem.
 */
package app.recovery2;

import app.text.MessageFormats;
import kotlin.jvm.internal.Intrinsics;

public final class InvalidConfig implements RecoveryVerdict {
    public final String problem;

    public InvalidConfig(String problem) {
        // Rejects a null problem at construction, so equals, hashCode and toString can use the
        // field without null checks.
        Intrinsics.checkNotNullParameter(problem, "problem");
        this.problem = problem;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InvalidConfig)) return false;
        InvalidConfig invalidConfig = (InvalidConfig) o;
        // Compares the problem texts by content, not by reference.
        if (!Intrinsics.areEqual(this.problem, invalidConfig.problem)) return false;
        return true;
    }

    public int hashCode() {
        return this.problem.hashCode();
    }

    public String toString() {
        return MessageFormats.concat("InvalidConfig(problem=", this.problem, ")");
    }
}
