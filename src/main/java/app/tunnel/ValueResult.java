/*
 * TunnelResult holding one value of any type, which may be null.
 */
package app.tunnel;

public final class ValueResult<T> implements TunnelResult {
    public final Object value;

    public ValueResult(Object value) {
        this.value = value;
    }
}
