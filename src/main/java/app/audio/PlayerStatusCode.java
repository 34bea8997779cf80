/*
 * Pairs each playback state with a fixed integer code: PLAYING is 0, PAUSED is 1 and ENDED is 2.
 */
package app.audio;

import app.memory.Companion;

public enum PlayerStatusCode {
    PLAYING(0),
    PAUSED(1),
    ENDED(2);

    public static final Companion companion = new Companion();
    public final int code;

    PlayerStatusCode(int code) {
        this.code = code;
    }
}
