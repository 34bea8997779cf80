package expiry;

import app.security.Session;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The clear scheduled 60 s after a sensitive or credential copy. It clears only when no newer copy
 * happened since (same generation), so a later copy is never wiped by an older timer.
 */
public final class ClipboardClearTask implements Function0 {
    public final long generation;
    public final Session state;
    public final String owner;

    public ClipboardClearTask(long generation, Session state, String owner) {
        this.generation = generation;
        this.state = state;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        if (state.generation == generation) {
            // The timer has fired, so there is nothing left to cancel.
            state.pendingClear = null;
            state.clearOwned(owner);
        }
        return Unit.INSTANCE;
    }
}
