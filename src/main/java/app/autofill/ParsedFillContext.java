/*
 * Immutable value holder for what one autofill request yielded: the requesting package, its web
 * domain, and the ids of the username field and of the password fields for login and for saving.
 * Any field may be null. equals, hashCode and toString cover all five fields in the same order, so
 * two instances built from the same values are equal and hash alike.
 */
package app.autofill;

import kotlin.jvm.internal.Intrinsics;

import android.view.autofill.AutofillId;

import text.StringBuilders;

public final class ParsedFillContext {
    public final String packageName;
    public final String webDomain;
    public final AutofillId usernameFieldId;
    public final AutofillId loginPasswordFieldId;
    public final AutofillId savePasswordFieldId;

    public ParsedFillContext(String packageName, String webDomain, AutofillId usernameFieldId, AutofillId loginPasswordFieldId, AutofillId savePasswordFieldId) {
        this.packageName = packageName;
        this.webDomain = webDomain;
        this.usernameFieldId = usernameFieldId;
        this.loginPasswordFieldId = loginPasswordFieldId;
        this.savePasswordFieldId = savePasswordFieldId;
    }

    @Override
    public final boolean equals(Object other) {
        // Checks identity first, then type, then compares field by field through k_2.a, stopping
        // at the first difference.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ParsedFillContext)) {
            return false;
        }
        ParsedFillContext parsedFillContext = (ParsedFillContext) other;
        if (!Intrinsics.areEqual(this.packageName, parsedFillContext.packageName)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.webDomain, parsedFillContext.webDomain)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.usernameFieldId, parsedFillContext.usernameFieldId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginPasswordFieldId, parsedFillContext.loginPasswordFieldId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.savePasswordFieldId, parsedFillContext.savePasswordFieldId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.packageName;
        // i ends up holding the hash of savePasswordFieldId, and stays 0 when that field is null.
        int i = 0;
        // Each field's hash (0 for null) is added to the running total, which is multiplied by 31
        // before the next field. Example: if only packageName is set, with hash h, the result is
        // h*31^4 = h*923521. If all five fields are null, the result is 0.
        int hash = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.webDomain;
        int hashCode = (hash + (str2 == null ? 0 : str2.hashCode())) * 31;
        AutofillId autofillId = this.usernameFieldId;
        int hashCode2 = (hashCode + (autofillId == null ? 0 : autofillId.hashCode())) * 31;
        AutofillId autofillId2 = this.loginPasswordFieldId;
        int hashCode3 = (hashCode2 + (autofillId2 == null ? 0 : autofillId2.hashCode())) * 31;
        AutofillId autofillId3 = this.savePasswordFieldId;
        if (autofillId3 != null) {
            i = autofillId3.hashCode();
        }
        return hashCode3 + i;
    }

    @Override
    public final String toString() {
        String str = this.packageName;
        String str2 = this.webDomain;
        AutofillId autofillId = this.usernameFieldId;
        AutofillId autofillId2 = this.loginPasswordFieldId;
        AutofillId autofillId3 = this.savePasswordFieldId;
        // StringBuilders.start takes the leading label, packageName, the next label, webDomain and
        // the usernameFieldId label. The three ids are then appended in turn, so a null id prints
        // as null.
        StringBuilder builder = StringBuilders.start("ParsedFillContext(packageName=", str, ", webDomain=", str2, ", usernameFieldId=");
        builder.append(autofillId);
        builder.append(", loginPasswordFieldId=");
        builder.append(autofillId2);
        builder.append(", savePasswordFieldId=");
        builder.append(autofillId3);
        builder.append(")");
        return builder.toString();
    }
}
