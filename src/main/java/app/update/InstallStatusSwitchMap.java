/*
 * Builds a table once, at class load, indexed by InstallStatus ordinal, whose entries 2, 3 and 5
 * hold the labels 1, 2 and 3; every other ordinal maps to 0, which matches no case label.
 */
package app.update;

import app.status.InstallStatus;

/** Maps {@link InstallStatus} ordinals to switch case labels. */
public abstract class InstallStatusSwitchMap {
    public static final int[] $SwitchMap$app$status$InstallStatus;

    static {
        int[] is = new int[InstallStatus.values().length];
        try {
            is[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[5] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$status$InstallStatus = is;
    }
}
