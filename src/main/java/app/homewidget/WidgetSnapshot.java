/*
 * Holds the home widget's decoded data: one optional section per feature, a required cloud
 * section, and the generation and decode times. equals compares every field, and hashCode also
 * folds in a constant version 1.
 */
package app.homewidget;

import app.format.MessageFormats;

import kotlin.jvm.internal.Intrinsics;

public final class WidgetSnapshot {
    public final AuthenticatorSection authenticator;
    public final CloudSection cloud;
    /**
     * Milliseconds at decode time; unlike generatedAtMs it is a primitive and always present.
     */
    public final long decodedAtMs;
    public final EsimSection esim;
    /**
     * Nullable; equals and hashCode both treat a null generation time as a value of its own.
     */
    public final Long generatedAtMs;
    public final VpnSection vpn;
    public final WalletSection wallet;

    public WidgetSnapshot(Long generatedAtMs, WalletSection walletSection, EsimSection esimSection, CloudSection cloudSection, VpnSection vpnSection, AuthenticatorSection authenticatorSection, long decodedAtMs) {
        this.generatedAtMs = generatedAtMs;
        this.wallet = walletSection;
        this.esim = esimSection;
        this.cloud = cloudSection;
        this.vpn = vpnSection;
        this.authenticator = authenticatorSection;
        this.decodedAtMs = decodedAtMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WidgetSnapshot)) {
            return false;
        }
        WidgetSnapshot widgetSnapshot = (WidgetSnapshot) obj;
        widgetSnapshot.getClass();
        // cloud is compared with a direct equals call, so it is required to be non-null; the other
        // sections go through the null-tolerant Intrinsics.areEqual.
        return Intrinsics.areEqual(this.generatedAtMs, widgetSnapshot.generatedAtMs) && Intrinsics.areEqual(this.wallet, widgetSnapshot.wallet) && Intrinsics.areEqual(this.esim, widgetSnapshot.esim) && this.cloud.equals(widgetSnapshot.cloud) && Intrinsics.areEqual(this.vpn, widgetSnapshot.vpn) && Intrinsics.areEqual(this.authenticator, widgetSnapshot.authenticator) && this.decodedAtMs == widgetSnapshot.decodedAtMs;
    }

    public final int hashCode() {
        // the snapshot format version is always 1
        int m = Integer.hashCode(1) * 31;
        Long l = this.generatedAtMs;
        int hashCode = (m + (l == null ? 0 : l.hashCode())) * 31;
        WalletSection walletSection = this.wallet;
        int hashCode2 = (hashCode + (walletSection == null ? 0 : walletSection.hashCode())) * 31;
        EsimSection esimSection = this.esim;
        // The cloud hash is added without a null guard, consistent with equals treating cloud as
        // required.
        int hashCode3 = (this.cloud.hashCode() + ((hashCode2 + (esimSection == null ? 0 : esimSection.hashCode())) * 31)) * 31;
        VpnSection vpnSection = this.vpn;
        int hashCode4 = (hashCode3 + (vpnSection == null ? 0 : vpnSection.hashCode())) * 31;
        AuthenticatorSection authenticatorSection = this.authenticator;
        // The authenticator contributes only its count, and a null authenticator adds 0. For
        // example, with every other field equal, counts 2 and 3 produce different hashes.
        return Long.hashCode(this.decodedAtMs) + ((hashCode4 + (authenticatorSection != null ? Integer.hashCode(authenticatorSection.count) : 0)) * 31);
    }

    public final String toString() {
        // The version is written as literal text, matching the constant used in hashCode.
        StringBuilder sb = new StringBuilder("WidgetSnapshot(version=1, generatedAtMs=");
        sb.append(this.generatedAtMs);
        sb.append(", wallet=");
        sb.append(this.wallet);
        sb.append(", esim=");
        sb.append(this.esim);
        sb.append(", cloud=");
        sb.append(this.cloud);
        sb.append(", vpn=");
        sb.append(this.vpn);
        sb.append(", authenticator=");
        sb.append(this.authenticator);
        sb.append(", decodedAtMs=");
        // decodedAtMs and the closing ")" go to MessageFormats.finishLong, which completes the
        // string.
        return MessageFormats.finishLong(this.decodedAtMs, ")", sb);
    }
}
