/*
 * Zero-argument function whose kind picks one of four actions on an AudioPlayer: roll back a
 * playback switch under the player's lock, release the MediaPlayer without locking, republish the
 * player's state, or start a play that was requested earlier. Cases 0 and 1 both cancel the
 * position task before releasing, then set mediaPlayer to null so no later call reaches a released
 * native player. Every case returns Unit.
 */
package app.audio;

import android.media.MediaPlayer;

import java.util.concurrent.locks.ReentrantLock;

public final class PlayerReleaseTask implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final AudioPlayer player;

    public PlayerReleaseTask(AudioPlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                AudioPlayer player = this.player;
                app.recovery.SwitchCallback eventSink = player.eventSink;
                ReentrantLock lock = player.lock;
                // The lock spans the whole rollback, so the flag, queue failure, release and state
                // publication cannot interleave with other code that takes player.lock.
                lock.lock();
                try {
                    player.playRequested = false;
                    player.eventQueue.failAll(new IllegalStateException("Playback switch was rolled back"));
                    player.cancelPositionTask();
                    try {
                        MediaPlayer mediaPlayer = player.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } finally {
                        player.mediaPlayer = null;
                        // With no previous state nothing is published, since the new state is
                        // built by copying the old one.
                        if (player.lastState != null) {
                            NativePlayerState state = player.lastState;
                            // The sequence is pre-incremented and stored back, so a stateSequence
                            // of 7 becomes 8 and that 8 goes into the copy, along with the current
                            // nativeGeneration.
                            state = NativePlayerState.copy$default(state, player.nativeGeneration, player.stateSequence += 1L, 299);
                            player.lastState = state;
                            eventSink.invoke(state);
                        }
                    }
                } finally {
                    lock.unlock();
                }
                break;

            case 1:
                AudioPlayer released = this.player;
                // Unlike case 0, this path takes no lock and publishes no state.
                released.cancelPositionTask();
                MediaPlayer mediaPlayer = released.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                released.mediaPlayer = null;
                break;

            case 2:
                AudioPlayer.publishState$default(this.player, null, 11);
                break;

            default:
                AudioPlayer pendingPlayer = this.player;
                if (pendingPlayer.playRequested) {
                    // The flag is cleared before play() so a deferred request starts playback at
                    // most once.
                    pendingPlayer.playRequested = false;
                    pendingPlayer.play(pendingPlayer.nativeGeneration);
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
