/*
 * Mutable builder whose three fields build copies into a new DateCondition.
 */
package db.query;


public final class DateConditionBuilder {
    public long minMs;
    public long maxMs;
    public boolean ignore;

    public DateConditionBuilder() {
        // Only this form starts maxMs at Long.MIN_VALUE; the int form leaves it 0.
        maxMs = Long.MIN_VALUE;
    }

    public DateCondition build() {
        return new DateCondition(minMs, maxMs, ignore);
    }

    public DateConditionBuilder(int marker) {
    }
}
