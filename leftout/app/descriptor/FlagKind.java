package app.descriptor;

import kinds.Base642;

/**
 * Two kind constants that extend Base642 directly, both created with the value 22.
 */
public final class FlagKind extends Base642 {
    public static final FlagKind FLAG_1 = new FlagKind(22);
    public static final FlagKind FLAG_2 = new FlagKind(22);

    public FlagKind(int value) {
        super(value);
    }
}
