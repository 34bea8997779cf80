package audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import app.contacts.DeferredCallback;
import app.contacts.StorageAccessor;
import app.media2.ContentChangeObserver;
import io.flutter.plugin.common.EventChannel;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Contacts-change stream of the contacts plugin (an EventChannel handler). On listen it loads the
 * current contacts on the executor and watches the Contacts provider; each change, debounced by
 * ContentChangeObserver mode 3, is diffed against the last load (tasks.TaskHolder kind 28) and sent
 * to Dart as a JSON array (ContactEventHandler kind 0). Cancel stops watching.
 */
public final class AudioRouteCallback implements EventChannel.StreamHandler {
    public final Context context;
    /** Runs the loads and the debounced diffs. */
    public final ScheduledExecutorService executor;
    /** Main-thread handler: events reach Dart from it. */
    public final Handler handler;
    /** The ContactStore, built on first use (StorageAccessor kind 0). */
    public final Lazy lazyContactStore;
    /** Contact key to content hash, as of the last load; null until the first load ends. */
    public volatile Map contacts;
    public volatile EventChannel.EventSink eventSink;
    public volatile boolean listening;
    /** The debounced diff not run yet, if any. */
    public volatile ScheduledFuture pendingFuture;
    private ContentChangeObserver observer;

    public AudioRouteCallback(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
        this.handler = new Handler(Looper.getMainLooper());
        this.lazyContactStore = LazyKt.lazy(new StorageAccessor(this, 0));
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
        this.listening = true;
        // The first load is the base the first change is diffed against.
        executor.execute(new DeferredCallback(this, 0));
        if (observer == null) {
            observer = new ContentChangeObserver(this, handler, 3);
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        this.listening = false;
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        ScheduledFuture pending = this.pendingFuture;
        if (pending != null) {
            pending.cancel(false);
        }
        this.pendingFuture = null;
        this.eventSink = null;
    }
}
