/*
 * Immutable contact-group value with equality over all four fields and a toMap form. In that map,
 * account and contactCount appear only when non-null, and account is nested as its own map.
 */
package app.group;

import text.StringBuilders;

import app.util.StringOutlines;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

import app.contacts.Account;

public final class Group {
    public final String id;
    public final String name;
    public final Account account;
    public final Integer contactCount;

    public Group(String id, String name, Account account, Integer contactCount) {
        this.id = id;
        this.name = name;
        this.account = account;
        this.contactCount = contactCount;
    }

    /**
     * The LinkedHashMap keeps insertion order, so keys come out as name, id, then account and
     * contactCount when present. For a group with null account and contactCount 3 the result is
     * {name, id, contactCount=3}.
     */
    public final LinkedHashMap toMap() {
        LinkedHashMap map = MapsKt.linkedMapOf(new Pair("name", this.name));
        map.put("id", this.id);
        Account account = this.account;
        // Null account is omitted rather than stored as a null value, so callers see the key only
        // when it has data.
        if (account != null) {
            map.put("account", account.toMap());
        }
        Number number = this.contactCount;
        if (number != null) {
            // The value is re-boxed through intValue, so the map always holds an Integer.
            map.put("contactCount", Integer.valueOf(number.intValue()));
        }
        return map;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Group)) {
            return false;
        }
        Group group = (Group) other;
        // Each comparison goes through Intrinsics.areEqual, so two groups with null in the same
        // field still compare equal.
        if (!Intrinsics.areEqual(this.id, group.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, group.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.account, group.account)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contactCount, group.contactCount)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.id;
        // A null id contributes 0. Its hash is multiplied by 31 before name is folded in by
        // hashStep.
        int c = StringOutlines.hashStep((str == null ? 0 : str.hashCode()) * 31, 31, this.name);
        Account account = this.account;
        // Uses the same four fields as equals, each null counting as 0, so equal groups hash
        // alike.
        int hashCode = (c + (account == null ? 0 : account.hashCode())) * 31;
        Integer num = this.contactCount;
        return hashCode + (num != null ? num.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder g = StringBuilders.start("Group(id=", this.id, ", name=", this.name, ", account=");
        g.append(this.account);
        g.append(", contactCount=");
        g.append(this.contactCount);
        g.append(")");
        return g.toString();
    }
}
