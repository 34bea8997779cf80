package app.tasks;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import app.contacts.ContactReader;
import app.util.MessageFormats;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Contacts "get", kind 1: reads the contact "contactId" with the "properties" asked for (the
 * same list PropertyQueryPlugin takes) on the executor; answers the contact map, or null when
 * there is no such contact.
 */
public final class ExecutorTaskHandler extends ChannelHandler {
    public final int kind;

    public ExecutorTaskHandler(Context context, ExecutorService executor, int kind) {
        super(context, executor);
        this.kind = kind;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        String contactId = (String) MessageFormats.requireArgument(result, "result", call, "contactId");
        LinkedHashSet<String> properties = new LinkedHashSet<>();
        Object requested = call.argument("properties");
        if (requested instanceof List) {
            for (Object item : (List<?>) requested) {
                if (item instanceof String) {
                    properties.add((String) item);
                }
            }
        }
        executor.execute(() -> {
            try {
                sendResult(result, ContactReader.read(context.getContentResolver(), contactId, properties));
            } catch (Exception e) {
                sendError(result, String.valueOf(e.getMessage()));
            }
        });
    }
}
