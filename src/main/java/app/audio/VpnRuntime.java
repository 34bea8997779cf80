package app.audio;

/**
 * One queued seek of an AudioPlayer's seek queue (SettingsSource): the target position in
 * milliseconds, the callback that gets Unit or a failure when the seek ends, and whether a
 * deferred play may resume after it.
 */
public final class VpnRuntime implements SeekRequest {
    public final int position;
    public final kotlin.jvm.functions.Function1 callback;
    public final boolean resume;

    public VpnRuntime(int position, kotlin.jvm.functions.Function1 callback, boolean resume) {
        this.position = position;
        this.callback = callback;
        this.resume = resume;
    }
}
