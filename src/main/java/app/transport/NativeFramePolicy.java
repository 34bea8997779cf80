/*
 * Classifies names by exact match or case-sensitive prefix. isMemoryChannel matches a name exactly
 * in memoryNames or by any prefix in memoryPrefixes, and hasDiscardedPrefix matches any prefix in
 * discardedPrefixes. equals, hashCode and toString cover all three sets in a fixed order, in the
 * manner of a data class.
 */
package app.transport;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NativeFramePolicy {

    public final Set<String> discardedPrefixes;

    public final Set<String> memoryNames;

    public final Set<String> memoryPrefixes;

    public NativeFramePolicy(Set<String> memoryNames, Set<String> memoryPrefixes, Set<String> discardedPrefixes) {
        this.memoryNames = memoryNames;
        this.memoryPrefixes = memoryPrefixes;
        this.discardedPrefixes = discardedPrefixes;
    }

    public final boolean hasDiscardedPrefix(String name) {
        Set<String> set = this.discardedPrefixes;
        // The empty check is only a shortcut, since an empty set returns false either way.
        if (!(set instanceof Collection) || !set.isEmpty()) {
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                // ignoreCase is false, so the name "Mem" does not match the prefix "mem".
                if (StringsKt.startsWith(name, it.next(), false)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isMemoryChannel(String channelName) {
        // Exact names are checked first. For example, with memoryNames {"a"} and memoryPrefixes
        // {"b-"}, both "a" and "b-1" are memory channels and "ab" is not.
        if (!this.memoryNames.contains(channelName)) {
            Set<String> set = this.memoryPrefixes;
            if ((set instanceof Collection) && set.isEmpty()) {
                return false;
            }
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                if (StringsKt.startsWith(channelName, it.next(), false)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NativeFramePolicy)) {
            return false;
        }
        NativeFramePolicy that = (NativeFramePolicy) other;
        if (!Intrinsics.areEqual(this.memoryNames, that.memoryNames)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.memoryPrefixes, that.memoryPrefixes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.discardedPrefixes, that.discardedPrefixes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Expands to 31*31*memoryNames + 31*memoryPrefixes + discardedPrefixes, the same field
        // order that equals compares.
        return this.discardedPrefixes.hashCode() + ((this.memoryPrefixes.hashCode() + (this.memoryNames.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "GrapheneNativeFramePolicy(memoryNames=" + this.memoryNames + ", memoryPrefixes=" + this.memoryPrefixes + ", discardedPrefixes=" + this.discardedPrefixes + ")";
    }
}
