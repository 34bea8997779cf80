package app.memory;

import app.audio.PlayerStatusCode;

/**
 * Companion of the Pigeon enum PlayerStatusCode: maps a raw wire code back to its constant.
 */
public final class Companion {
    /** The constant whose code is raw, or null for an unknown code. */
    public PlayerStatusCode ofRaw(int raw) {
        for (PlayerStatusCode value : PlayerStatusCode.values()) {
            if (value.code == raw) {
                return value;
            }
        }
        return null;
    }
}
