package app.audio;

import java.util.List;

/**
 * One snapshot of an AudioPlayer as the native side reports it: AudioPlayer and CompletionListener
 * build it, the SwitchCallback of the AudioFocusManager (focus bookkeeping) and of the plugin
 * (sent to Dart as the Pigeon PlayerState) consume it. Immutable; copy$default gives a changed copy.
 */
public final class NativePlayerState {
    public final String playerId;
    public final float speed;
    public final long position;
    public final long duration;
    public final PlayerState2 status;
    /** Normalised waveform samples, or null when none was built yet. */
    public final List waveform;
    /** Generation of the play request this state belongs to (compared with the focus owner's). */
    public final Long token;
    /** Increasing number of the published state, so receivers keep the order. */
    public final Long sequence;
    public final Long configGeneration;

    public NativePlayerState(String playerId, float speed, long position, long duration, PlayerState2 status, List waveform, Long token, Long sequence, Long configGeneration) {
        this.playerId = playerId;
        this.speed = speed;
        this.position = position;
        this.duration = duration;
        this.status = status;
        this.waveform = waveform;
        this.token = token;
        this.sequence = sequence;
        this.configGeneration = configGeneration;
    }

    /**
     * Copy with a new token and sequence. As in a Kotlin data-class copy, bit 64 of the mask keeps
     * the old token and bit 128 the old sequence.
     */
    public static NativePlayerState copy$default(NativePlayerState state, Long token, Long sequence, int mask) {
        return new NativePlayerState(state.playerId, state.speed, state.position, state.duration, state.status, state.waveform,
                (mask & 64) != 0 ? state.token : token, (mask & 128) != 0 ? state.sequence : sequence, state.configGeneration);
    }

    @Override
    public String toString() {
        return "NativePlayerState(playerId=" + playerId + ", speed=" + speed + ", position=" + position + ", duration=" + duration
                + ", status=" + status + ", token=" + token + ", sequence=" + sequence + ", configGeneration=" + configGeneration + ")";
    }
}
