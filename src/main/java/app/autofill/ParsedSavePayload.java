/*
 * Immutable value holder for the credentials found in a save request: username and password, plus
 * the optional web domain and package name. equals compares all four fields in order and hashCode
 * combines them the same way, so equal payloads hash alike.
 */
package app.autofill;

import kotlin.jvm.internal.Intrinsics;

import hashing.HashCombiner;

import text.StringBuilders;

public final class ParsedSavePayload {
    public final String username;
    public final String password;
    public final String webDomain;
    public final String packageName;

    public ParsedSavePayload(String username, String password, String webDomain, String packageName) {
        this.username = username;
        this.password = password;
        this.webDomain = webDomain;
        this.packageName = packageName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ParsedSavePayload)) {
            return false;
        }
        ParsedSavePayload parsedSavePayload = (ParsedSavePayload) other;
        // Fields are compared through k_2.a in declaration order, and the first difference returns
        // false.
        if (!Intrinsics.areEqual(this.username, parsedSavePayload.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, parsedSavePayload.password)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.webDomain, parsedSavePayload.webDomain)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packageName, parsedSavePayload.packageName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // username is called directly, so it must be non-null here. webDomain and packageName
        // count as 0 when null, and packageName is added without a trailing *31.
        int hash = HashCombiner.combine(this.username.hashCode() * 31, 31, this.password);
        String str = this.webDomain;
        int hash1 = (hash + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.packageName;
        return hash1 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String str = this.username;
        String str2 = this.password;
        String str3 = this.webDomain;
        String str4 = this.packageName;
        StringBuilder builder = StringBuilders.start("ParsedSavePayload(username=", str, ", password=", str2, ", webDomain=");
        builder.append(str3);
        builder.append(", packageName=");
        builder.append(str4);
        builder.append(")");
        return builder.toString();
    }
}
