/*
 * Holds one public constant: a fixed array of integer attribute identifiers.
 */
package app.attrs2;

public abstract class AttrIds {
    public static final int[] attributeIds = {16842948, 16842987, 16842993, 2130968741, 2130968742, 2130968743, 2130968744,
            2130968745, 2130968789, 2130968888, 2130968929, 2130968942};
}
