/*
 * Serves the ringtone calls with the platform RingtoneManager. kind picks one of four operations:
 * listing the sounds of a type, reading the default sound of a type, looking up one sound by URI,
 * or setting the default. Each branch sends its own answer and returns. Any exception inside goes
 * out as an error carrying its message. typeOf turns the Dart type name into the manager's
 * constant for every branch that takes a type, and sound builds the map that each found sound is
 * sent as.
 */
package app.picker;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import app.util.MessageFormats;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Ringtone queries of the contacts plugin's ringtone sub-API (AudioPickerPlugin), by kind:
 * 0 getAll (the sounds of a "type"), 1 getDefaultUri, 2 get (one sound by "ringtoneUri"),
 * 3 setDefaultUri. A sound goes to Dart as {"uri", "title"}. The work runs on the executor.
 */
public final class RingtoneQueryHandler extends ChannelHandler {
    public final int kind;

    public RingtoneQueryHandler(Context context, ExecutorService executor, int kind) {
        super(context, executor);
        this.kind = kind;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        executor.execute(() -> {
            try {
                switch (this.kind) {
                    case 0: {
                        RingtoneManager manager = new RingtoneManager(context);
                        // The type limits the cursor to that kind of sound; an unknown name lists
                        // all kinds.
                        manager.setType(typeOf(call.argument("type")));
                        ArrayList<Map<String, Object>> sounds = new ArrayList<>();
                        Cursor cursor = manager.getCursor();
                        try {
                            while (cursor.moveToNext()) {
                                // The manager maps a cursor position to that row's URI, so the
                                // position is read before the cursor moves on.
                                Uri uri = manager.getRingtoneUri(cursor.getPosition());
                                sounds.add(sound(uri, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)));
                            }
                        } finally {
                            cursor.close();
                        }
                        sendResult(result, sounds);
                        return;
                    }
                    case 1: {
                        // Null when the platform holds no default for the type, and answered as
                        // null.
                        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, typeOf(call.argument("type")));
                        sendResult(result, uri != null ? uri.toString() : null);
                        return;
                    }
                    case 2: {
                        Uri uri = Uri.parse((String) MessageFormats.requireArgument(result, "result", call, "ringtoneUri"));
                        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                        // A URI that gives no Ringtone answers null; otherwise the title is the
                        // one the platform gives for that URI.
                        sendResult(result, ringtone != null ? sound(uri, ringtone.getTitle(context)) : null);
                        return;
                    }
                    // Kind 3, and any other kind, sets the default.
                    default: {
                        // Changing a system default needs the WRITE_SETTINGS grant.
                        if (!Settings.System.canWrite(context)) {
                            sendError(result, "WRITE_SETTINGS permission not granted");
                            return;
                        }
                        Object uriArg = call.argument("ringtoneUri");
                        // A missing or non-string ringtoneUri passes null as the new default.
                        Uri uri = uriArg instanceof String ? Uri.parse((String) uriArg) : null;
                        RingtoneManager.setActualDefaultRingtoneUri(context, typeOf(call.argument("type")), uri);
                        sendResult(result, null);
                        return;
                    }
                }
            } catch (Exception e) {
                // String.valueOf gives "null" when the exception has no message.
                sendError(result, String.valueOf(e.getMessage()));
            }
        });
    }

    /** RingtoneManager type of a name, as the ringtone picker reads it: anything unknown is all (7). */
    static int typeOf(Object name) {
        // The match ignores case: "Alarm" lowers to "alarm" and gives TYPE_ALARM, while null or a
        // non-string becomes "" and gives TYPE_ALL.
        String lower = name instanceof String ? ((String) name).toLowerCase(Locale.ROOT) : "";
        switch (lower) {
            case "ringtone":
                return RingtoneManager.TYPE_RINGTONE;
            case "notification":
                return RingtoneManager.TYPE_NOTIFICATION;
            case "alarm":
                return RingtoneManager.TYPE_ALARM;
            default:
                return RingtoneManager.TYPE_ALL;
        }
    }

    private static Map<String, Object> sound(Uri uri, String title) {
        // Insertion order keeps uri before title; a null uri is kept as a null value.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uri", uri != null ? uri.toString() : null);
        map.put("title", title);
        return map;
    }
}
