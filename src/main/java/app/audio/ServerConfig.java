package app.audio;

/**
 * The error the audio_player pigeon API sends and receives: a code, a message and details, as
 * Dart's PlatformException carries them. Replies encode it as [code, message, details].
 */
public final class ServerConfig extends RuntimeException {
    public final String code;
    public final Object details;

    public ServerConfig(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
