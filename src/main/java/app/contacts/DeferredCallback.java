/*
 * Runnable tasks over shared AudioRouteCallback state, chosen by kind. Kind 0 loads contacts from
 * the lazily created ContactStore into the callback's contacts field, and kinds 2 and above send
 * null to the attached event sink. Kind 1 only schedules other work: it posts a kind 2 task to the
 * handler when not listening. When listening and contacts are already loaded, it runs a TaskHolder
 * on the executor instead.
 */
package app.contacts;

import audio.AudioRouteCallback;

import app.contacts2.ContactStore;

import kotlin.Lazy;

import android.os.Handler;

import tasks.TaskHolder;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import io.flutter.plugin.common.EventChannel;

public final class DeferredCallback implements Runnable {
    public final int kind;
    public final AudioRouteCallback state;

    public DeferredCallback(AudioRouteCallback audioRouteCallback, int kind) {
        this.kind = kind;
        this.state = audioRouteCallback;
    }

    @Override
    public final void run() {
        AudioRouteCallback audioRouteCallback = this.state;
        switch (this.kind) {
            case 0:
                // Reading the Lazy creates the ContactStore on first use; later runs reuse the
                // same instance.
                ContactStore contactStore = (ContactStore) ((Lazy) audioRouteCallback.lazyContactStore).getValue();
                contactStore.getClass();
                audioRouteCallback.contacts = contactStore.loadContacts();
                return;
            case 1:
                EventChannel.EventSink eventSink = (EventChannel.EventSink) audioRouteCallback.eventSink;
                Handler handler = (Handler) audioRouteCallback.handler;
                // With no sink attached, kind 1 does nothing at all.
                if (eventSink != null) {
                    if (!audioRouteCallback.listening) {
                        handler.post(new DeferredCallback(audioRouteCallback, 2));
                        return;
                    } else if (!audioRouteCallback.listening) {
                        handler.post(new DeferredCallback(audioRouteCallback, 3));
                        return;
                    } else {
                        Map map = (Map) audioRouteCallback.contacts;
                        // If contacts are still null because kind 0 has not stored them yet,
                        // nothing is scheduled.
                        if (map != null) {
                            ((ExecutorService) audioRouteCallback.executor).execute(new TaskHolder(28, audioRouteCallback, map));
                            return;
                        }
                        return;
                    }
                }
                return;
            case 2:
                EventChannel.EventSink eventSink2 = (EventChannel.EventSink) audioRouteCallback.eventSink;
                if (eventSink2 != null) {
                    // Emits null as the event value; the call is skipped when no sink is attached.
                    eventSink2.success(null);
                    return;
                }
                return;
            default:
                EventChannel.EventSink eventSink3 = (EventChannel.EventSink) audioRouteCallback.eventSink;
                if (eventSink3 != null) {
                    eventSink3.success(null);
                    return;
                }
                return;
        }
    }
}
