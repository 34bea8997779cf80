/*
 * Three playback states, declared in the order playing, paused, ended.
 */
package app.audio;

public enum PlayerState2 {
    PLAYING,
    PAUSED,
    ENDED,
}
