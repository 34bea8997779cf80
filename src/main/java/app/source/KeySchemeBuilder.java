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

    /** Kind 21: status code of a control-plane HTTP response. */
    public int statusCode;
    /** Kind 21: response headers, names lowercased, repeated values joined. */
    public java.util.Map headers;
    /** Kind 21: response body text, empty when the server sent none. */
    public String body;

    /** Kind 21: the response PlatformHandler.sendPlacementRequest returns; it has no step. */
    public KeySchemeBuilder(int statusCode, java.util.Map headers, String body, int kind) {
        this.kind = kind;
        this.step = null;
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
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
