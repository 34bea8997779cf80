package app.audio;

import java.util.ArrayDeque;

/**
 * The serialized seek queue of one AudioPlayer: one seek runs at a time (current), later ones wait
 * in pending. A seek ends by SeekCompleteListener, by failing, or by a 500 ms timeout. All methods
 * run under the player's lock.
 */
public final class SettingsSource {
    /** Seeks the player to the Integer position (PlayerAction kind 0). */
    public final kotlin.jvm.functions.Function1 seekAction;
    /** Schedules the given Function0 after the timeout and returns a Function0 cancelling it (PlayerAction kind 1). */
    public final kotlin.jvm.functions.Function1 scheduleTimeout;
    /** Releases the player after a failed seek, so the next use prepares it again. */
    public final kotlin.jvm.functions.Function0 releaseAction;
    /** Publishes the player state once the queue has drained. */
    public final kotlin.jvm.functions.Function0 publishAction;
    /** Starts a play that was deferred behind the seeks. */
    public final kotlin.jvm.functions.Function0 resumeAction;
    public Object current;
    public final ArrayDeque pending = new ArrayDeque();
    /** Cancels the timeout of the current seek, or null. */
    public Object timeout;

    public SettingsSource(kotlin.jvm.functions.Function1 seekAction, kotlin.jvm.functions.Function1 scheduleTimeout, kotlin.jvm.functions.Function0 releaseAction, kotlin.jvm.functions.Function0 publishAction, kotlin.jvm.functions.Function0 resumeAction) {
        this.seekAction = seekAction;
        this.scheduleTimeout = scheduleTimeout;
        this.releaseAction = releaseAction;
        this.publishAction = publishAction;
        this.resumeAction = resumeAction;
    }

    /** Starts the next queued seek when none runs; with the queue drained, publishes the state. */
    public void processNext() {
        if (current != null) {
            return;
        }
        VpnRuntime next = (VpnRuntime) pending.pollFirst();
        if (next == null) {
            publishAction.invoke();
            return;
        }
        current = next;
        timeout = scheduleTimeout.invoke(new SeekTimeout(this, next));
        try {
            seekAction.invoke(Integer.valueOf(next.position));
        } catch (Throwable thrown) {
            fail(next, thrown);
        }
    }

    /** Ends the given seek with a failure if it is still the current one, then goes on with the queue. */
    public void fail(VpnRuntime entry, Throwable thrown) {
        if (current != entry) {
            return;
        }
        cancelTimeout();
        current = null;
        releaseAction.invoke();
        entry.callback.invoke(kotlin.ResultKt.createFailure(thrown));
        processNext();
    }

    /** Fails the running seek and every waiting one, e.g. when the player is released. */
    public void failAll(Throwable thrown) {
        cancelTimeout();
        VpnRuntime running = (VpnRuntime) current;
        current = null;
        if (running != null) {
            running.callback.invoke(kotlin.ResultKt.createFailure(thrown));
        }
        VpnRuntime waiting;
        while ((waiting = (VpnRuntime) pending.pollFirst()) != null) {
            waiting.callback.invoke(kotlin.ResultKt.createFailure(thrown));
        }
    }

    private void cancelTimeout() {
        kotlin.jvm.functions.Function0 cancel = (kotlin.jvm.functions.Function0) timeout;
        timeout = null;
        if (cancel != null) {
            cancel.invoke();
        }
    }

    /** Runs when a seek got no completion within the timeout. */
    static final class SeekTimeout implements kotlin.jvm.functions.Function0 {
        final SettingsSource queue;
        final VpnRuntime entry;

        SeekTimeout(SettingsSource queue, VpnRuntime entry) {
            this.queue = queue;
            this.entry = entry;
        }

        @Override
        public Object invoke() {
            queue.fail(entry, new java.util.concurrent.TimeoutException("Audio seek completion timed out"));
            return kotlin.Unit.INSTANCE;
        }
    }
}
