package media.exoplayer.mediacodec;

import android.content.BroadcastReceiver;
import android.util.Log;

import app.messaging.PinnedShortcutManager;

/**
 * App Runnables (R8 placed this class in a media package; it is not media3 code), by kind:
 * 23 runs a pin-result task on the shortcut manager's executor, 24 ends a pin request that got no
 * answer in time (its receiver is unregistered), 18 hands one call-audio tap event to Dart on the
 * main thread (dropped when no one listens).
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 18: {
                // The sink is read on the main thread, so a cancel that ran before this task wins.
                io.flutter.plugin.common.EventChannel.EventSink sink = ((app.audio3.CallAudioTapChannel) this.first).eventSink;
                if (sink != null) {
                    sink.success(this.second);
                }
                return;
            }
            case 23:
                try {
                    ((Runnable) this.second).run();
                } catch (RuntimeException e) {
                    // Only the type is logged; a failed result is dropped like a closed manager's.
                    Log.w("PinnedShortcuts", "Pin result task failed type=" + e.getClass().getSimpleName());
                }
                return;
            default:
                ((PinnedShortcutManager) this.first).unregister((BroadcastReceiver) this.second);
        }
    }
}
