package app.audio2;

import android.media.MediaPlayer;

/**
 * A prepared player for one raw sound resource, as ResourceFactory kind 1 creates it: start plays
 * it (looping if it was created so), stop ends it and frees the player.
 */
public final class SoundPlayer {
    public final MediaPlayer player;

    public SoundPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void start() {
        player.start();
    }

    public void stop() {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } finally {
            player.release();
        }
    }
}
