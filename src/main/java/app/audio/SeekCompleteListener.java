/*
 * Finishes the seek queue's current entry when the AudioPlayer's MediaPlayer reports a completed
 * seek, holding the player's lock throughout.
 */
package app.audio;

import android.media.MediaPlayer;

import java.util.concurrent.locks.ReentrantLock;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final AudioPlayer player;

    public SeekCompleteListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        AudioPlayer audioPlayer = this.player;
        ReentrantLock reentrantLock = audioPlayer.lock;
        reentrantLock.lock();
        try {
            // Callbacks from a replaced or released player are ignored, and so are seeks made
            // while no queue entry is running.
            if (audioPlayer.mediaPlayer == mediaPlayer) {
                SettingsSource settingsSource = audioPlayer.eventQueue;
                VpnRuntime vpnRuntime = (VpnRuntime) settingsSource.current;
                if (vpnRuntime != null) {
                    // The pending timeout is cancelled first, so it cannot fail a seek that has
                    // already finished.
                    kotlin.jvm.functions.Function0 supplier = (kotlin.jvm.functions.Function0) settingsSource.timeout;
                    if (supplier != null) {
                        supplier.invoke();
                    }
                    // The slot is cleared before the callbacks run, so processNext finds it free.
                    settingsSource.timeout = null;
                    settingsSource.current = null;
                    // Entries flagged resume hand over to the queue's resumeAction.
                    if (vpnRuntime.resume) {
                        ((PlayerReleaseTask) settingsSource.resumeAction).invoke();
                    }
                    // The seek's callback gets Unit as its result, and then the next queued seek,
                    // if any, starts.
                    vpnRuntime.callback.invoke(kotlin.Unit.INSTANCE);
                    settingsSource.processNext();
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
