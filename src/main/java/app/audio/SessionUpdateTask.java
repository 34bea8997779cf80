/*
 * Runnable pairing an AudioFocusManager with a player state; the order of the constructor's
 * arguments alone picks the kind. Kind 0 stops tracking the player and recomputes focus once that
 * player's state has paused or ended. Kind 1 forwards the state to the manager's callback.
 */
package app.audio;

public final class SessionUpdateTask implements Runnable {
    public final int kind;
    public final NativePlayerState session;
    public final AudioFocusManager owner;

    public SessionUpdateTask(NativePlayerState session, AudioFocusManager owner) {
        this.kind = 0;
        this.session = session;
        this.owner = owner;
    }

    public SessionUpdateTask(AudioFocusManager owner, NativePlayerState session) {
        this.kind = 1;
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Both the player id and the token must match the manager's, so a state whose id
                // or token differs leaves focus untouched.
                if (kotlin.jvm.internal.Intrinsics.areEqual(session.playerId, owner.lastAction) && kotlin.jvm.internal.Intrinsics.areEqual(session.token, owner.deactivateTimeMillis)) {
                    PlayerState2 state = session.status;
                    if (state == PlayerState2.PAUSED || state == PlayerState2.ENDED) {
                        owner.lastAction = null;
                        owner.updateFocus();
                    }
                }
                return;

            default:
                owner.getCallback().invoke(session);
        }
    }
}
