package app.dispatch;

import app.audio.AudioFocusManager;

/**
 * Runnable on the audio scheduler that routes playback to the earpiece or back. Kind 5: records
 * the wish on the AudioFocusManager and applies it at once (communication mode with the built-in
 * earpiece, or the normal mode again).
 */
public final class SetEarpieceTask implements Runnable {
    public final AudioFocusManager owner;
    public final boolean enabled;
    public final int kind;

    public SetEarpieceTask(AudioFocusManager owner, boolean enabled, int kind) {
        this.owner = owner;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        owner.setCommunicationActive(enabled);
        owner.updateCommunicationMode();
    }
}
