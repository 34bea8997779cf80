/*
 * Handles MediaPlayer completion either for an AudioPlayer (kind 0) or by forwarding the event to
 * a TaskDispatcher (any other kind). For kind 0 it takes the player's lock, stops the tick, marks
 * the player completed, publishes an ENDED snapshot and queues a rewind to position 0 through the
 * player's seek queue.
 */
package app.audio;

import app.callbacks.ResultCallback;
import app.dispatch.TaskDispatcher;

import android.media.MediaPlayer;

import java.util.ArrayDeque;
import java.util.concurrent.locks.ReentrantLock;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object target;

    public CompletionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                AudioPlayer audioPlayer = (AudioPlayer) this.target;
                ReentrantLock reentrantLock = audioPlayer.lock;
                reentrantLock.lock();
                try {
                    // Stale callbacks from a replaced or released MediaPlayer, or from one that is
                    // playing again, are ignored.
                    if (audioPlayer.mediaPlayer == mediaPlayer && !mediaPlayer.isPlaying()) {
                        audioPlayer.cancelPositionTask();
                        audioPlayer.completed = true;
                        MediaPlayer current;
                        // Position is reported as 0, matching the rewind queued below, and no
                        // waveform is attached.
                        NativePlayerState tlsCredentials = new NativePlayerState(audioPlayer.config.playerId, audioPlayer.speed, 0L,
                                (current = audioPlayer.mediaPlayer) != null ? current.getDuration() : 0L, PlayerState2.ENDED, null,
                                audioPlayer.nativeGeneration, null, audioPlayer.config.nativeGeneration);
                        SettingsSource settingsSource = audioPlayer.eventQueue;
                        settingsSource.getClass();
                        // Sent straight to eventSink rather than through publishState$default, so
                        // the ENDED state goes out even while seeks are queued; the copy carries
                        // the next sequence number.
                        audioPlayer.eventSink.invoke(NativePlayerState.copy$default(tlsCredentials, null, audioPlayer.stateSequence += 1L, 383));
                        // Queue a seek back to the start once playback has ended.
                        ((ArrayDeque) settingsSource.pending).addLast(new VpnRuntime(0, new ResultCallback(8), false));
                        // The rewind starts at once only when no seek is running; otherwise it
                        // waits behind the current one.
                        if (((VpnRuntime) settingsSource.current) == null) {
                            settingsSource.processNext();
                        }
                    }
                    return;
                } finally {
                    reentrantLock.unlock();
                }
            // Other kinds carry a TaskDispatcher as their target and just dispatch it.
            default:
                ((TaskDispatcher) this.target).dispatch();
                return;
        }
    }
}
