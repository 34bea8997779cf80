package app.audio;

import java.util.List;

/**
 * The player state as the Pigeon FlutterApi sends it to Dart (onPlayerStateChanged), built by
 * AudioPlayerPlugin from a NativePlayerState. toList gives the field order on the wire.
 */
public final class PlayerState {
    public final String playerId;
    public final double speed;
    public final long position;
    public final long duration;
    public final PlayerStatusCode status;
    /** Waveform samples as doubles, or null. */
    public final List waveform;
    public final Long token;
    public final Long sequence;
    public final Long configGeneration;

    public PlayerState(String playerId, double speed, long position, long duration, PlayerStatusCode status, List waveform, Long token, Long sequence, Long configGeneration) {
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

    /** The fields in wire order, as Pigeon data classes encode themselves. */
    public List<Object> toList() {
        return java.util.Arrays.asList(playerId, speed, position, duration, status, waveform, token, sequence, configGeneration);
    }
}
