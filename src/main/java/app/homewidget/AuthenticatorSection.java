/*
 * Value type holding a single count. Equality and hash depend only on that count, and toString
 * places it between the class-name prefix and a closing parenthesis.
 */
package app.homewidget;

import app.hashing.HashCombiner;

public final class AuthenticatorSection {
    public final int count;

    public AuthenticatorSection(int count) {
        this.count = count;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof AuthenticatorSection) && this.count == ((AuthenticatorSection) obj).count;
    }

    public final int hashCode() {
        return Integer.hashCode(this.count);
    }

    public final String toString() {
        return HashCombiner.wrapInt(this.count, "AuthenticatorSection(count=", ")");
    }
}
