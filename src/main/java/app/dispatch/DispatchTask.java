package app.dispatch;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * A Runnable chosen by kind. Kind 9 runs a session task on the Xray service's exclusive executor;
 * a failure is logged rather than killing the executor thread.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Function0 block;

    public DispatchTask(int kind, Object owner, Function0 block) {
        this.kind = kind;
        this.owner = owner;
        this.block = block;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                try {
                    block.invoke();
                } catch (RuntimeException e) {
                    Log.w("ArxXrayPlacementService", "exclusive task failed", e);
                }
        }
    }
}
