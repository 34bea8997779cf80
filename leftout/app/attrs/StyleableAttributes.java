/*
 * Eleven public static integer arrays of fixed values and no methods; nothing in the class reads
 * them. Within every array the values run in ascending order, and several arrays repeat values
 * found in others.
 */
package app.attrs;

/**
 * The arrays are static, so they are reached through the class name with no instance.
 */
public abstract class StyleableAttributes {
    /**
     * final fixes only the array reference; any code can still reassign elements, and every reader
     * of the array sees such a change.
     */
    public static final int[] attrsGroupA = {
        16843247,
        16843248,
        16843249,
        2130968711,
        2130968953,
        2130968954
    };

    public static final int[] attrsGroupB = {
        16843250,
        16843251,
        16843252,
        16843253,
        16843254,
        16843255,
        2130968704,
        2130968705,
        2130968706,
        2130968710,
        2130968842,
        2130968863
    };

    /**
     * The single value here is also the last element of attrsGroupD.
     */
    public static final int[] attrsGroupC = {2130969011};

    public static final int[] attrsGroupD = {
        16842930,
        16843256,
        2130968738,
        2130968739,
        2130969011
    };

    /**
     * Same as attrsGroupD without its final value.
     */
    public static final int[] attrsGroupE = {
        16842930,
        16843256,
        2130968738,
        2130968739
    };

    public static final int[] attrsGroupF = {
        16842754,
        16842765,
        16842766,
        16842994,
        16843233,
        16843238,
        16843240,
        16843241,
        16843242,
        16843243,
        16843244,
        16843245,
        16843246,
        16843491,
        16844124,
        16844129,
        2130968621,
        2130968623,
        2130968700,
        2130968702,
        2130968736,
        2130968737,
        2130968763,
        2130968772,
        2130968773,
        2130968782,
        2130968785,
        2130968788,
        2130968845,
        2130968855,
        2130968907,
        2130968911,
        2130968928,
        2130968952,
        2130968989,
        2130969016
    };

    public static final int[] attrsGroupG = {
        16843239,
        2130968780,
        2130968846
    };

    public static final int[] attrsGroupH = {
        16843039,
        16843040,
        2130968833,
        2130968834
    };

    public static final int[] attrsGroupI = {
        16842994,
        16843062,
        2130968616,
        2130968837,
        2130968904,
        2130968914,
        2130969010
    };

    /**
     * Holds all six values of attrsGroupA plus 16843627, 16843628, 2130968963 and 2130968964,
     * interleaved in ascending order.
     */
    public static final int[] attrsGroupJ = {
        16843247,
        16843248,
        16843249,
        16843627,
        16843628,
        2130968711,
        2130968953,
        2130968954,
        2130968963,
        2130968964
    };

    /**
     * Identical to attrsGroupJ value for value, but a separate array object, so changing an
     * element of one leaves the other as it was.
     */
    public static final int[] attrsGroupK = {
        16843247,
        16843248,
        16843249,
        16843627,
        16843628,
        2130968711,
        2130968953,
        2130968954,
        2130968963,
        2130968964
    };
}
