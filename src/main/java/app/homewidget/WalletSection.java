/*
 * Value describing a wallet: a redaction flag, currency code, name and chain, an optional total
 * fiat amount, and optional native and stable splits. Equality and hash cover all seven fields in
 * constructor order.
 */
package app.homewidget;

import app.hashing.HashCombiner;

import app.utils.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class WalletSection {
    public final String chain;
    public final String currencyCode;
    public final String name;
    public final NativeSplit nativeSplit;
    public final boolean redacted;
    public final StableSplit stableSplit;
    /**
     * Boxed Double, so null is distinct from 0.0. areEqual compares with Double.equals, which
     * makes NaN equal to NaN and 0.0 unequal to -0.0.
     */
    public final Double totalFiat;

    public WalletSection(boolean redacted, String currencyCode, String name, String chain, Double totalFiat, NativeSplit nativeSplit, StableSplit stableSplit) {
        this.redacted = redacted;
        this.currencyCode = currencyCode;
        this.name = name;
        this.chain = chain;
        this.totalFiat = totalFiat;
        this.nativeSplit = nativeSplit;
        this.stableSplit = stableSplit;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WalletSection)) {
            return false;
        }
        WalletSection walletSection = (WalletSection) obj;
        // The splits compare through their own equals, so two wallets holding equal but separate
        // split objects are equal.
        return this.redacted == walletSection.redacted && Intrinsics.areEqual(this.currencyCode, walletSection.currencyCode) && Intrinsics.areEqual(this.name, walletSection.name) && Intrinsics.areEqual(this.chain, walletSection.chain) && Intrinsics.areEqual(this.totalFiat, walletSection.totalFiat) && Intrinsics.areEqual(this.nativeSplit, walletSection.nativeSplit) && Intrinsics.areEqual(this.stableSplit, walletSection.stableSplit);
    }

    public final int hashCode() {
        // redacted seeds the hash, multiplied by 31; currencyCode, name and chain are then folded
        // in through HashCombiner.
        int iCombineString = HashCombiner.combineString(HashCombiner.combineString(HashCombiner.combineString(Boolean.hashCode(this.redacted) * 31, 31, this.currencyCode), 31, this.name), 31, this.chain);
        Double total = this.totalFiat;
        int iHashCode = (iCombineString + (total == null ? 0 : total.hashCode())) * 31;
        NativeSplit nativeSplit = this.nativeSplit;
        int iHashCode2 = (iHashCode + (nativeSplit == null ? 0 : nativeSplit.hashCode())) * 31;
        StableSplit stableSplit = this.stableSplit;
        // A stable split adds Double.hashCode(fiat), the same value its own hashCode returns, and
        // null adds 0.
        return iHashCode2 + (stableSplit != null ? Double.hashCode(stableSplit.fiat) : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("WalletSection(redacted=");
        sb.append(this.redacted);
        sb.append(", currencyCode=");
        sb.append(this.currencyCode);
        sb.append(", name=");
        HashUtils.appendStrings(sb, this.name, ", chain=", this.chain, ", totalFiat=");
        sb.append(this.totalFiat);
        // The splits are labelled native= and stable= rather than by their field names.
        sb.append(", native=");
        sb.append(this.nativeSplit);
        sb.append(", stable=");
        sb.append(this.stableSplit);
        sb.append(")");
        return sb.toString();
    }
}
