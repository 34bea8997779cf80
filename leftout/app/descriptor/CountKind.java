/*
 * Four shared kind constants, all built with the same value 22, so nothing in this class tells
 * them apart except object identity.
 */
package app.descriptor;

public final class CountKind extends BaseKind {
    public static final CountKind COUNT_1 = new CountKind(22);
    public static final CountKind COUNT_2 = new CountKind(22);
    public static final CountKind COUNT_3 = new CountKind(22);
    public static final CountKind COUNT_4 = new CountKind(22);

    public CountKind(int value) {
        super(value);
    }
}
