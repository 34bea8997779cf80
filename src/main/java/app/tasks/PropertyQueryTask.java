package app.tasks;

import android.net.Uri;

import java.util.Set;

import app.contacts.ContactReader;
import app.plugin.PropertyQueryPlugin;
import io.flutter.plugin.common.MethodChannel;

/**
 * Executor step of the contacts plugin, by kind: 2 reads the contact the user picked (id, from
 * its content uri) with the properties the call asked for and answers PropertyQueryPlugin's call.
 */
public final class PropertyQueryTask implements Runnable {
    public final Set properties;
    public final PropertyQueryPlugin plugin;
    public final MethodChannel.Result result;
    public final String id;
    public final Uri uri;
    public final int kind;

    public PropertyQueryTask(Set properties, PropertyQueryPlugin plugin, MethodChannel.Result result, String id, Uri uri, int kind) {
        this.properties = properties;
        this.plugin = plugin;
        this.result = result;
        this.id = id;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            plugin.sendResult(result, ContactReader.read(plugin.context.getContentResolver(), id, properties));
        } catch (Exception e) {
            plugin.reportError(result, String.valueOf(e.getMessage()));
        }
    }
}
