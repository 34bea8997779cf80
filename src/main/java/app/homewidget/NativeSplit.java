/*
 * Value pairing a symbol with an amount and its fiat value.
 */
package app.homewidget;

import kotlin.jvm.internal.Intrinsics;

public final class NativeSplit {
    public final double amount;
    public final double fiat;
    public final String symbol;

    public NativeSplit(String symbol, double amount, double fiat) {
        this.symbol = symbol;
        this.amount = amount;
        this.fiat = fiat;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeSplit)) {
            return false;
        }
        NativeSplit nativeSplit = (NativeSplit) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
        // Double.hashCode, so equal objects share a hash.
        return Intrinsics.areEqual(this.symbol, nativeSplit.symbol) && Double.compare(this.amount, nativeSplit.amount) == 0 && Double.compare(this.fiat, nativeSplit.fiat) == 0;
    }

    public final int hashCode() {
        // symbol must be non-null here. The hash is ((symbol × 31 + amount) × 31) + fiat, using
        // each field's hash.
        int iHashCode = this.symbol.hashCode() * 31;
        return Double.hashCode(this.fiat) + ((Double.hashCode(this.amount) + iHashCode) * 31);
    }

    public final String toString() {
        return "NativeSplit(symbol=" + this.symbol + ", amount=" + this.amount + ", fiat=" + this.fiat + ")";
    }
}
