package tasks;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;

import app.contacts.ContactChange;
import app.contacts.ContactChangeType;
import app.contacts.ContactEventHandler;
import app.contacts2.ContactStore;
import audio.AudioRouteCallback;
import io.flutter.plugin.common.EventChannel;
import kotlin.Lazy;

/**
 * Contacts-change stream steps, by kind. 28 (executor): reloads the contacts, diffs them against
 * the previous load in arg (a Map) and hands the changes to ContactEventHandler kind 0. 29 (main
 * thread): sends the JSON string in arg to the stream's sink, if one is still attached.
 */
public final class TaskHolder implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public TaskHolder(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        AudioRouteCallback stream = (AudioRouteCallback) this.owner;
        switch (this.kind) {
            case 28: {
                Map previous = (Map) this.arg;
                Map current = ((ContactStore) ((Lazy) stream.lazyContactStore).getValue()).loadContacts();
                stream.contacts = current;
                ArrayList<ContactChange> diffs = new ArrayList<>();
                for (Object entry : current.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    if (!previous.containsKey(e.getKey())) {
                        diffs.add(new ContactChange(ContactChangeType.ADDED, String.valueOf(e.getKey())));
                    } else if (!e.getValue().equals(previous.get(e.getKey()))) {
                        diffs.add(new ContactChange(ContactChangeType.UPDATED, String.valueOf(e.getKey())));
                    }
                }
                for (Object key : previous.keySet()) {
                    if (!current.containsKey(key)) {
                        diffs.add(new ContactChange(ContactChangeType.REMOVED, String.valueOf(key)));
                    }
                }
                // A change that leaves every key and hash as it was sends nothing.
                if (!diffs.isEmpty()) {
                    new ContactEventHandler(stream, 0).invoke(diffs);
                }
                return;
            }
            default: {
                EventChannel.EventSink sink = stream.eventSink;
                if (sink != null) {
                    sink.success(this.arg);
                }
                return;
            }
        }
    }
}
