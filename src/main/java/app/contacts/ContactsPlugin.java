/*
 * Wires the contacts plugin into a Flutter engine and activity. On engine attach it builds every
 * handler around one shared two-thread executor, gives each activity-launching handler its own
 * request code, and registers six method channels and one event channel. Engine detach clears
 * them, stops the change stream and shuts the executor down. Activity attach hands the binding to
 * the five handlers that use it and registers the result and permission listeners; activity detach
 * reverses both, so attach must come first.
 */
package app.contacts;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.channel.ChannelHandler;
import app.channel.MethodChannelHandler;
import app.channel3.QueryHandlers;
import app.permission.PermissionChannel;
import app.picker.ContactIntentHandler;
import app.picker.PickerResultHandler;
import app.pickers.AudioPickerPlugin;
import app.plugin.PropertyQueryPlugin;
import app.providers.ExecutorProviderRegistry;
import audio.AudioRouteCallback;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import picker.PickerHandlers;

/**
 * The contacts plugin's entry: one method channel per sub-API, all sharing one executor, and the
 * contacts-change stream. The code gives no channel names; they are com.landevan.pro/contacts_*
 * (README). The dialogs and the pick start activities for a result, so they hold the activity
 * while the plugin is attached to one, and their PickerResultHandlers listen for the results.
 */
public final class ContactsPlugin implements FlutterPlugin, ActivityAware {
    private ScheduledExecutorService executor;
    private PermissionChannel permissions;
    private AudioPickerPlugin ringtones;
    private ContactIntentHandler insert;
    private ContactIntentHandler edit;
    private PropertyQueryPlugin pick;
    private PickerResultHandler[] listeners;
    private MethodChannel[] channels;
    private EventChannel changes;
    private AudioRouteCallback changeStream;
    private ActivityPluginBinding activity;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // Two scheduled threads shared by every handler and by the change stream; a new pool is
        // made on each engine attach.
        executor = Executors.newScheduledThreadPool(2);
        permissions = new PermissionChannel(context, executor);
        // Distinct request codes 0x4c01 to 0x4c05, one per activity-launching handler, let each
        // listener pick out its own results; pick takes its code through its counter field.
        permissions.requestHandler.requestCode = 0x4c01;
        ringtones = new AudioPickerPlugin(context, executor);
        ringtones.pickHandler.requestCode = 0x4c02;
        insert = new ContactIntentHandler(context, executor, 1);
        insert.requestCode = 0x4c03;
        edit = new ContactIntentHandler(context, executor, 2);
        edit.requestCode = 0x4c04;
        pick = new PropertyQueryPlugin(context, executor);
        pick.counter = 0x4c05;
        // The three dialog handlers served on one channel by method name: "insert", "edit" and
        // "pick"; any other method answers notImplemented.
        Map<String, ChannelHandler> dialogs = MapsKt.mapOf(new Pair<>("insert", insert), new Pair<>("edit", edit), new Pair<>("pick", pick));
        // One result listener per launching handler, each given its own index from 0 to 3.
        listeners = new PickerResultHandler[] {new PickerResultHandler(ringtones.pickHandler, 0), new PickerResultHandler(insert, 1),
                new PickerResultHandler(edit, 2), new PickerResultHandler(pick, 3)};
        // Kept in an array so that engine detach can clear every channel's handler.
        channels = new MethodChannel[] {
                channel(messenger, "contacts_permissions", permissions),
                channel(messenger, "contacts_accounts", new PickerHandlers(context, executor)),
                channel(messenger, "contacts_groups", new QueryHandlers(context, executor)),
                channel(messenger, "contacts", new ExecutorProviderRegistry(context, executor)),
                channel(messenger, "contacts_dialogs", new MethodChannelHandler() {
                    @Override
                    public Map getHandlers() {
                        return dialogs;
                    }
                }),
                channel(messenger, "contacts_ringtones", ringtones)};
        // Change notifications go out as an event stream instead of a method channel.
        changes = new EventChannel(messenger, "com.landevan.pro/contacts_changes");
        changeStream = new AudioRouteCallback(context, executor);
        changes.setStreamHandler(changeStream);
    }

    /**
     * Prefixes the short name with the plugin's common prefix and attaches the handler.
     */
    private static MethodChannel channel(BinaryMessenger messenger, String name, MethodChannel.MethodCallHandler handler) {
        MethodChannel channel = new MethodChannel(messenger, "com.landevan.pro/" + name);
        channel.setMethodCallHandler(handler);
        return channel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Handlers are cleared before the executor stops, so no new call can queue work on it.
        for (MethodChannel channel : channels) {
            channel.setMethodCallHandler(null);
        }
        changes.setStreamHandler(null);
        // Unregisters the change observer, which would otherwise schedule on the shut executor.
        changeStream.onCancel(null);
        // shutdown lets tasks already queued finish but accepts no new ones.
        executor.shutdown();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The handlers need the binding to launch activities and to request permissions.
        attach(binding);
        // Kept so the same listeners can later be removed from this binding.
        activity = binding;
        for (PickerResultHandler listener : listeners) {
            binding.addActivityResultListener(listener);
        }
        binding.addRequestPermissionsResultListener(permissions.requestHandler);
    }

    private void attach(ActivityPluginBinding binding) {
        permissions.requestHandler.activityRef = binding;
        ringtones.pickHandler.activityRef = binding;
        insert.activityRef = binding;
        edit.activityRef = binding;
        pick.activityRef = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Clears the binding from all five handlers; needs a prior onAttachedToActivity, since the
        // removals below use the stored binding.
        attach(null);
        for (PickerResultHandler listener : listeners) {
            activity.removeActivityResultListener(listener);
        }
        activity.removeRequestPermissionsResultListener(permissions.requestHandler);
        activity = null;
    }
}
