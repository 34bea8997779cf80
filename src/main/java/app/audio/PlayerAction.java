/*
 * Two Function1 actions given to an AudioPlayer's seek queue. Kind 0 seeks the player to an
 * Integer position in milliseconds, creating the MediaPlayer first if needed. Other kinds schedule
 * a Function0 on the player's executor to run after 500 ms and return a FutureCanceller for it.
 * Checked exceptions from prepare() escape unchecked through sneakyThrow.
 */
package app.audio;

import app.compat.ReceiverCompat;
import java.lang.IllegalStateException;
import app.tasks.DeferredAction;

import android.media.MediaPlayer;
import android.os.Build;

import java.util.concurrent.TimeUnit;

public final class PlayerAction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final AudioPlayer player;

    public PlayerAction(AudioPlayer audioPlayer, int i) {
        this.kind = i;
        this.player = audioPlayer;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    int intValue = (Integer) obj;
                    AudioPlayer audioPlayer = this.player;
                    // A seek can be the first call on a fresh or released player, so it prepares
                    // lazily; prepare() takes the lock itself.
                    if (audioPlayer.mediaPlayer == null) {
                        audioPlayer.prepare();
                    }
                    MediaPlayer mediaPlayer = audioPlayer.mediaPlayer;
                    if (mediaPlayer == null) {
                        throw new IllegalStateException("Player is not configured");
                    }
                    // From API 26 the seek goes through ReceiverCompat, while older releases use
                    // seekTo(int). The finished seek is reported later through
                    // SeekCompleteListener.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ReceiverCompat.seekTo(mediaPlayer, intValue);
                    } else {
                        mediaPlayer.seekTo(intValue);
                    }
                    return kotlin.Unit.INSTANCE;
                default:
                    kotlin.jvm.functions.Function0 supplier = (kotlin.jvm.functions.Function0) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(supplier, "action");
                    AudioPlayer audioPlayer2 = this.player;
                    // The action runs wrapped in a DeferredAction bound to this player. Invoking
                    // the returned canceller before the 500 ms pass keeps it from running.
                    return new FutureCanceller(audioPlayer2.executor.schedule(new DeferredAction(24, audioPlayer2, supplier), 500L, TimeUnit.MILLISECONDS), 0);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
