package app.contacts;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A contacts account (the account_name / account_type pair that raw contacts and groups belong
 * to), as the contacts plugin passes it to and from Dart: {"name", "type"}.
 */
public final class Account {
    public final String accountName;
    public final String accountType;

    public Account(String accountName, String accountType) {
        this.accountName = accountName;
        this.accountType = accountType;
    }

    /** Reads {"name", "type"}; null when map is not a Map. */
    public static Account fromMap(Object map) {
        if (!(map instanceof Map)) {
            return null;
        }
        Object name = ((Map<?, ?>) map).get("name");
        Object type = ((Map<?, ?>) map).get("type");
        return new Account(name instanceof String ? (String) name : null, type instanceof String ? (String) type : null);
    }

    public LinkedHashMap<String, Object> toMap() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("name", accountName);
        map.put("type", accountType);
        return map;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Account)) {
            return false;
        }
        Account that = (Account) other;
        return Objects.equals(accountName, that.accountName) && Objects.equals(accountType, that.accountType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountName, accountType);
    }

    @Override
    public String toString() {
        return "Account(name=" + accountName + ", type=" + accountType + ")";
    }
}
