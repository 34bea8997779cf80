/*
 * A Runnable that applies one setting to a player looked up by id in an AudioFocusManager's
 * playerMap: kind 0 sets playback speed and any other kind sets volume. An unknown id makes it a
 * no-op, and the double value is narrowed to float. Both paths hold the player's lock and publish
 * a state with mask 15, which is skipped while seeks are queued.
 */
package app.audio;

import android.media.MediaPlayer;

import java.util.concurrent.locks.ReentrantLock;

public final class PlayerSettingTask implements Runnable {
    public final int kind;
    public final AudioFocusManager owner;
    public final String playerId;
    public final double value;

    public PlayerSettingTask(AudioFocusManager playerRegistry, String str, double d, int i) {
        this.kind = i;
        this.owner = playerRegistry;
        this.playerId = str;
        this.value = d;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AudioFocusManager playerRegistry = this.owner;
                String str = this.playerId;
                double d = this.value;
                AudioPlayer audioPlayer = (AudioPlayer) playerRegistry.playerMap.get(str);
                if (audioPlayer != null) {
                    float f = (float) d;
                    ReentrantLock reentrantLock = audioPlayer.lock;
                    reentrantLock.lock();
                    try {
                        // Speed is stored even when there is no MediaPlayer, so play() applies it
                        // on the next start.
                        audioPlayer.speed = f;
                        MediaPlayer mediaPlayer = audioPlayer.mediaPlayer;
                        if (mediaPlayer != null) {
                            // Only a running player gets new params at once; a paused one picks up
                            // the speed in play().
                            if (mediaPlayer.isPlaying()) {
                                audioPlayer.applyPlaybackSpeed(mediaPlayer);
                            }
                            AudioPlayer.publishState$default(audioPlayer, null, 15);
                        }
                        return;
                    } finally {
                        reentrantLock.unlock();
                    }
                }
                return;
            default:
                AudioFocusManager playerRegistry2 = this.owner;
                String str2 = this.playerId;
                double d2 = this.value;
                AudioPlayer audioPlayer2 = (AudioPlayer) playerRegistry2.playerMap.get(str2);
                if (audioPlayer2 != null) {
                    float f2 = (float) d2;
                    ReentrantLock reentrantLock2 = audioPlayer2.lock;
                    reentrantLock2.lock();
                    try {
                        MediaPlayer mediaPlayer2 = audioPlayer2.mediaPlayer;
                        // Volume is not stored on AudioPlayer. With no MediaPlayer the value is
                        // dropped, and a player created later starts at its own default.
                        if (mediaPlayer2 != null) {
                            // The same level goes to the left and right channels; MediaPlayer
                            // takes values from 0.0 to 1.0.
                            mediaPlayer2.setVolume(f2, f2);
                            AudioPlayer.publishState$default(audioPlayer2, null, 15);
                        }
                        return;
                    } finally {
                        reentrantLock2.unlock();
                    }
                }
                return;
        }
    }
}
