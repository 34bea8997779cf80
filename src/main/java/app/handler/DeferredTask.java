package app.handler;

import app.audio.AudioFocusManager;
import app.audio.AudioPlayer;
import app.audio.PlayerState;

import com.landevan.pro.audio_player.AudioPlayerPlugin;

/**
 * A Runnable handed to an executor or Handler, chosen by kind. Kind 23: pause the player with the
 * given id (on the audio scheduler); kind 25: send a player state to Dart (on the main thread).
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeferredTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                // An unknown id is ignored, as for the other per-player settings.
                AudioPlayer player = ((AudioFocusManager) target).playerMap.get((String) argument);
                if (player != null) {
                    player.pause();
                }
                return;
            default:
                AudioPlayerPlugin.sendPlayerState((AudioPlayerPlugin) target, (PlayerState) argument);
        }
    }
}
