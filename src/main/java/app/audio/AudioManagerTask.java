package app.audio;

import java.util.ArrayList;

/**
 * The audio-session commands of the plugin, run on the AudioFocusManager's scheduler, by kind:
 * 0 pauses every player, 1 keeps the session active (cancels a pending release and holds focus),
 * 2 releases focus after the usual delay, 3 disposes: releases every player and gives focus back.
 */
public final class AudioManagerTask implements Runnable {
    public final int kind;
    public final AudioFocusManager owner;

    public AudioManagerTask(int kind, AudioFocusManager owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                for (AudioPlayer player : new ArrayList<>(owner.playerMap.values())) {
                    player.pause();
                }
                return;
            case 1:
                owner.requestFocus();
                return;
            case 2:
                owner.scheduleFocusRelease();
                return;
            default:
                for (AudioPlayer player : new ArrayList<>(owner.playerMap.values())) {
                    player.release();
                }
                owner.playerMap.clear();
                owner.lastAction = null;
                java.util.concurrent.ScheduledFuture pending = owner.getPendingDeactivation();
                if (pending != null) {
                    pending.cancel(false);
                }
                // Gives focus back and leaves communication mode at once, not after the delay.
                new AudioFocusTask(4, owner).run();
        }
    }
}
