package app.dispatch;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Merged three-value task; kind selects the body. Kind 4 is the VPN consent timeout: unless the
 * consent result came first (first, the shared AtomicBoolean), it runs the timeout step (second,
 * which logs the unanswered dialog) and answers the consent continuation (third) with false.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                if (((AtomicBoolean) this.first).compareAndSet(false, true)) {
                    ((Function0) this.second).invoke();
                    ((Function1) this.third).invoke(Boolean.FALSE);
                }
                return;
            case 17: {
                // audio_player remove (first the AudioFocusManager, second the player id, third the
                // reply): releases the player if known; the reply is Unit either way, on main.
                app.audio.AudioFocusManager manager = (app.audio.AudioFocusManager) this.first;
                app.audio.AudioPlayer player = manager.playerMap.remove((String) this.second);
                Object outcome = kotlin.Unit.INSTANCE;
                try {
                    if (player != null) {
                        player.release();
                    }
                } catch (Throwable thrown) {
                    outcome = kotlin.ResultKt.createFailure(thrown);
                }
                manager.mainHandler.post(new app.audio.ValueResultTask(0, (Function1) this.third, outcome));
                return;
            }
            case 18: {
                // audio_player configure (first the AudioFocusManager, second the PlayerConfig, third
                // the reply): an unchanged config keeps its player; otherwise the old one is released
                // and a new one is prepared, then its waveform is built in the background.
                app.audio.AudioFocusManager manager = (app.audio.AudioFocusManager) this.first;
                app.audio.PlayerConfig config = (app.audio.PlayerConfig) this.second;
                Object outcome = kotlin.Unit.INSTANCE;
                try {
                    app.audio.AudioPlayer old = manager.playerMap.get(config.playerId);
                    if (old == null || !old.config.equals(config)) {
                        if (old != null) {
                            manager.playerMap.remove(config.playerId);
                            old.release();
                        }
                        app.audio.AudioPlayer player = new app.audio.AudioPlayer(config, new app.recovery.SwitchCallback(manager, 13));
                        player.audioAttributes = manager.getPlaybackAttributes();
                        manager.playerMap.put(config.playerId, player);
                        player.prepare();
                        manager.executor.submit(new app.audio.PlayerTask2(player, 0));
                    }
                } catch (Throwable thrown) {
                    // a player whose file could not be prepared is not kept: a later play finds no player
                    app.audio.AudioPlayer failed = manager.playerMap.remove(config.playerId);
                    if (failed != null) {
                        failed.release();
                    }
                    outcome = kotlin.ResultKt.createFailure(thrown);
                }
                manager.mainHandler.post(new app.audio.ValueResultTask(0, (Function1) this.third, outcome));
                return;
            }
            default:
                throw new IllegalStateException("no TaskRunnable kind " + this.kind);
        }
    }
}
