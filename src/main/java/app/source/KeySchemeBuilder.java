package app.source;

import kotlin.jvm.functions.Function1;

/**
 * Merged holder; the constructor's kind picks its role.
 * Kind 12: the starting-window theme lock of the calculator disguise (DisguiseManager.debouncer,
 * also reached as DisguiseManager.lock). A PIN change sets it locked and counts one holder, so the
 * splash theme a cold start shows stays the calculator's while the new PIN is saved; each
 * DisguiseManager.release lowers the count, and syncStartingTheme hands the theme for the current
 * state to step (SwitchCallback kind 20, which sets it on the host's SplashScreen).
 */
public final class KeySchemeBuilder {
    /** Splash theme of the calculator disguise and the app's own launch theme. */
    public static final int CALCULATOR_THEME = 2131951781;
    public static final int DEFAULT_THEME = 2131951820;

    public final int kind;
    public final Function1 step;
    public boolean locked;
    /** Holders of the lock; DisguiseManager reads and writes it as count. */
    public int holders;

    public KeySchemeBuilder(Function1 step, int kind) {
        this.kind = kind;
        this.step = step;
    }

    public int getCount() {
        return holders;
    }

    public void setCount(int count) {
        holders = count;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Sets the starting theme: the calculator's while concealed or while a holder keeps the lock,
     * the app's own otherwise. The lock opens once the last holder has released it.
     */
    public void syncStartingTheme(boolean concealed) {
        if (holders <= 0) {
            locked = false;
        }
        step.invoke(concealed || locked ? CALCULATOR_THEME : DEFAULT_THEME);
    }
}
