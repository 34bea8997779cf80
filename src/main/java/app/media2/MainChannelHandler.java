package app.media2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Map;

import com.landevan.pro.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * MainActivity's own channels, one handler class picked by kind: 0 permissions, 1
 * screenshot_permission, 2 screenshot_canvas, 3 keyboard_locale, 4 password_autofill, 5
 * notifications, 6 sos_shortcut, 7 conversation_shortcut. A kind answers only the methods the
 * activity's members imply; every other call is not implemented.
 */
public final class MainChannelHandler implements MethodChannel.MethodCallHandler {
    public final MainActivity activity;
    public final int kind;

    public MainChannelHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (kind) {
            case 0:
                permissions(call, result);
                return;
            case 1:
                screenshotPermission(call, result);
                return;
            case 2:
                screenshotCanvas(call, result);
                return;
            case 3:
                // The current keyboard's language: its input method subtype's language tag.
                if ("getKeyboardLocale".equals(call.method)) {
                    InputMethodSubtype subtype = activity.getSystemService(InputMethodManager.class).getCurrentInputMethodSubtype();
                    String tag = subtype == null ? "" : subtype.getLanguageTag();
                    result.success(tag.isEmpty() ? null : tag);
                } else {
                    result.notImplemented();
                }
                return;
            case 5:
                if ("areNotificationsEnabled".equals(call.method)) {
                    result.success(NotificationManagerCompat.from(activity).areNotificationsEnabled());
                } else if ("openNotificationSettings".equals(call.method)) {
                    activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                return;
            case 6:
                // A shortcut launch that arrived before the channel existed is handed over once.
                if ("consumePendingSosShortcut".equals(call.method)) {
                    boolean pending = activity.getPendingSosShortcut();
                    activity.setPendingSosShortcut(false);
                    result.success(pending);
                } else {
                    result.notImplemented();
                }
                return;
            case 7:
                if ("consumePendingConversationShortcut".equals(call.method)) {
                    String chatId = activity.getPendingConversationChatId();
                    activity.setPendingConversationChatId(null);
                    result.success(chatId);
                } else {
                    result.notImplemented();
                }
                return;
            default:
                result.notImplemented();
        }
    }

    /**
     * A named runtime permission ({"permission": NAME}, or the name alone): its status, worded as
     * screenshot_permission words it, and a request, which marks the permission as asked and is
     * answered from onRequestPermissionsResult. A call without a name is refused.
     */
    private void permissions(MethodCall call, MethodChannel.Result result) {
        boolean request = "requestPermission".equals(call.method);
        if (!request && !"getPermissionStatus".equals(call.method)) {
            result.notImplemented();
            return;
        }
        Object args = call.arguments;
        Object permission = args instanceof Map ? ((Map) args).get("permission") : args;
        if (!(permission instanceof String)) {
            result.error("invalid_args", call.method + " needs a 'permission'", null);
            return;
        }
        String status = activity.getPermissionStatus((String) permission);
        if (!request || !"denied".equals(status)) {
            result.success(status);
            return;
        }
        kotlin.Pair<MethodChannel.Result, String> previous = activity.getPendingPermissionRequest();
        if (previous != null) {
            previous.getFirst().error("busy", "A permission request is already running", null);
        }
        activity.getSharedPreferences("arx_graphene_permissions", Context.MODE_PRIVATE).edit()
                .putBoolean(permission + "_requested", true).apply();
        activity.setPendingPermissionRequest(new kotlin.Pair<>(result, (String) permission));
        ActivityCompat.requestPermissions(activity, new String[] {(String) permission},
                activity.getPermissionsRequestCode());
    }

    /**
     * Status is "granted", "denied" or "permanentlyDenied". A request marks the prompt as shown
     * (so a later refusal reads as permanent) and is answered from onRequestPermissionsResult.
     */
    private void screenshotPermission(MethodCall call, MethodChannel.Result result) {
        if ("getScreenshotPermissionStatus".equals(call.method)) {
            result.success(activity.getScreenshotPermissionStatus());
            return;
        }
        if (!"requestScreenshotPermission".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String status = activity.getScreenshotPermissionStatus();
        if (!"denied".equals(status)) {
            result.success(status);
            return;
        }
        MethodChannel.Result previous = activity.getPendingPermissionResult();
        if (previous != null) {
            previous.error("busy", "A screenshot permission request is already running", null);
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        activity.getSharedPreferences("arx_screenshot_permission", Context.MODE_PRIVATE).edit()
                .putBoolean("has_prompted", true).apply();
        activity.setPendingPermissionResult(result);
        ActivityCompat.requestPermissions(activity, new String[] {permission},
                activity.getScreenshotPermissionRequestCode());
    }

    /**
     * Protects the Flutter canvas from screenshots and screen recording with FLAG_SECURE, the
     * activity-hosted counterpart of the engine holder's "setProtected".
     */
    private void screenshotCanvas(MethodCall call, MethodChannel.Result result) {
        if ("setProtected".equals(call.method)) {
            Boolean enabled = call.argument("enabled");
            activity.setSecureFlag(enabled != null && enabled);
            result.success(null);
        } else if ("refresh".equals(call.method)) {
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
