/*
 * Immutable sort instruction, a key plus an ascending flag, with value equality over both.
 */
package db.query;

import kotlin.jvm.internal.Intrinsics;

public final class OrderByCondition {
    public final String key;
    public final boolean ascending;

    public OrderByCondition(String key, boolean ascending) {
        this.key = key;
        this.ascending = ascending;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OrderByCondition)) return false;

        OrderByCondition that = (OrderByCondition) other;
        // areEqual treats two null keys as equal.
        if (!Intrinsics.areEqual(this.key, that.key)) return false;
        return this.ascending == that.ascending;
    }

    @Override
    public int hashCode() {
        // key must be non-null here. For example, key "a" (hash 97) with ascending true gives
        // 97*31 + 1231 = 4238.
        int result = this.key.hashCode();
        return Boolean.hashCode(this.ascending) + result * 31;
    }

    @Override
    public String toString() {
        return "OrderByCond(key=" + this.key + ", asc=" + this.ascending + ")";
    }
}
