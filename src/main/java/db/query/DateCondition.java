/*
 * Immutable millisecond range minMs..maxMs with an ignore flag, using value equality over all
 * three fields.
 */
package db.query;

import text.MessageFormats;

import util.HashUtils;

public final class DateCondition {
    public final long minMs;
    public final long maxMs;
    public final boolean ignore;

    public DateCondition(long min, long max, boolean ignore) {
        this.minMs = min;
        this.maxMs = max;
        this.ignore = ignore;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DateCondition)) return false;

        DateCondition that = (DateCondition) other;
        if (this.minMs != that.minMs) return false;
        if (this.maxMs != that.maxMs) return false;
        return this.ignore == that.ignore;
    }

    @Override
    public int hashCode() {
        // minMs's hash times 31 is folded with maxMs through HashUtils.hashLong, then ignore's
        // hash is added, so every field that equals compares also feeds the hash.
        int result = Long.hashCode(this.minMs) * 31;
        result = HashUtils.hashLong(this.maxMs, result, 31);
        return Boolean.hashCode(this.ignore) + result;
    }

    @Override
    public String toString() {
        // The text starts with what MessageFormats.startWith builds from minMs and the two labels,
        // then maxMs, the ignore label, ignore and a closing parenthesis are appended.
        return MessageFormats.startWith(this.minMs, "DateCond(minMs=", ", maxMs=")
                .append(this.maxMs)
                .append(", ignore=")
                .append(this.ignore)
                .append(")")
                .toString();
    }
}
