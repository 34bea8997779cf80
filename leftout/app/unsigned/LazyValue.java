/*
 * Computes a value on the first getValue by invoking initializer, caches it in value and then
 * drops the initializer. This only happens while value holds Uninitialized.UNINITIALIZED; any
 * other value is returned as is.
 */
package app.unsigned;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class LazyValue implements AccountState, Serializable {
    public Function0 initializer;
    public Object value;

    @Override
    public final Object getValue() {
        if (this.value == Uninitialized.UNINITIALIZED) {
            Function0 function = this.initializer;
            Intrinsics.checkNotNull(function);
            this.value = function.invoke();
            this.initializer = null;
        }
        return this.value;
    }

    @Override
    public final String toString() {
        // toString never forces the computation; before the first getValue it prints the fixed
        // message.
        if (this.value != Uninitialized.UNINITIALIZED) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
