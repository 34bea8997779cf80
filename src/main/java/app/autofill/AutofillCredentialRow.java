/*
 * Immutable record of one stored credential as used by autofill. It holds the id, display title,
 * username, optional domain and Android package, and the stored password under the name
 * passwordCiphertext. equals compares all six fields, and hashCode and toString cover them in the
 * same order. BiometricAuthCallback builds its dialog labels from title and username and fills by
 * id.
 */
package app.autofill;

import kotlin.jvm.internal.Intrinsics;

import hashing.HashCombiner;

import text.StringBuilders;

import util.HashUtils;

public final class AutofillCredentialRow {
    public final String id;
    public final String title;
    public final String username;
    public final String domain;
    public final String androidPackage;
    public final String passwordCiphertext;

    public AutofillCredentialRow(String id, String title, String username, String domain, String androidPackage, String passwordCiphertext) {
        this.id = id;
        this.title = title;
        this.username = username;
        this.domain = domain;
        this.androidPackage = androidPackage;
        this.passwordCiphertext = passwordCiphertext;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AutofillCredentialRow)) {
            return false;
        }
        AutofillCredentialRow autofillCredentialRow = (AutofillCredentialRow) other;
        if (!Intrinsics.areEqual(this.id, autofillCredentialRow.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, autofillCredentialRow.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, autofillCredentialRow.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.domain, autofillCredentialRow.domain)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.androidPackage, autofillCredentialRow.androidPackage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.passwordCiphertext, autofillCredentialRow.passwordCiphertext)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id and passwordCiphertext are called directly, so hashCode throws NullPointerException
        // when either is null. domain and androidPackage count as 0 when null.
        int hash = HashCombiner.combine(HashCombiner.combine(this.id.hashCode() * 31, 31, this.title), 31, this.username);
        String str = this.domain;
        int hash1 = (hash + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.androidPackage;
        int hash2 = (hash1 + (str2 != null ? str2.hashCode() : 0)) * 31;
        // The last field is added without a further *31, the same pattern the other value classes
        // here use.
        return this.passwordCiphertext.hashCode() + hash2;
    }

    @Override
    public final String toString() {
        String str = this.id;
        String str2 = this.title;
        String str3 = this.username;
        String str4 = this.domain;
        String str5 = this.androidPackage;
        String str6 = this.passwordCiphertext;
        StringBuilder builder = StringBuilders.start("AutofillCredentialRow(id=", str, ", title=", str2, ", username=");
        // username and domain, with their labels, go through HashUtils.appendFields; the remaining
        // fields are then appended directly.
        HashUtils.appendFields(builder, str3, ", domain=", str4, ", androidPackage=");
        builder.append(str5);
        builder.append(", passwordCiphertext=");
        builder.append(str6);
        builder.append(")");
        return builder.toString();
    }
}
