package app.callbacks;

import android.media.AudioManager;

import app.audio.AudioFocusManager;
import app.audio.AudioPlayer;

/**
 * Audio-focus callbacks of the audio player, by kind.
 * Kind 2: the focus listener of AudioFocusManager. When another app takes focus (any loss,
 * transient or not), every player the manager holds is paused on the manager's executor, and the
 * players publish their paused state as usual. Gains need no action: Dart resumes playback itself.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final AudioFocusManager owner;
    private final int kind;

    public AudioFocusListener(AudioFocusManager owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (kind != 2 || focusChange >= 0) {
            return;
        }
        owner.executor.execute(() -> {
            for (Object player : owner.playerMap.values()) {
                if (player instanceof AudioPlayer) {
                    ((AudioPlayer) player).pause();
                }
            }
        });
    }
}
