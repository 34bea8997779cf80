/*
 * Asks the launcher to pin a home-screen shortcut that opens a restricted web URL, then tracks the
 * launcher's confirmation. requestPin validates every argument, builds the ShortcutInfo and icon,
 * and registers a one-off broadcast receiver on a unique action. It also arms a four-minute expiry
 * task on the main thread. Each pending request is keyed by its receiver in pendingReceivers.
 * unregister and release tear that state down. pinStatus reports whether a shortcut id is
 * currently pinned.
 */
package app.messaging;

import kotlin.Result;


import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import media.exoplayer.mediacodec.DispatchTask;

import com.landevan.pro.MainActivity;
import com.landevan.pro.security.GrapheneAdmissionApplication;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;


import shortcuts.ShortcutBuilders;

import androidx.core.content.ContextCompat;

import app.recovery.SwitchCallback;

import io.flutter.plugin.common.MethodCall;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PinnedShortcutManager {

    /**
     * Checked before a request starts and again after its receiver is registered, so a close
     * during setup undoes the registration and returns false.
     */
    public volatile boolean closed;

    public final Context context;

    public final SwitchCallback messenger;

    /**
     * Main-looper handler that runs the delayed expiry tasks; unregister removes them through the
     * same handler.
     */
    public final Handler mainHandler;

    public final ExecutorService executor;

    /**
     * Maps each registered receiver to its Pending, which holds the expiry task and the callback
     * PendingIntent. While it is non-empty, requestPin refuses new requests, so at most one pin
     * request is outstanding.
     */
    public final LinkedHashMap pendingReceivers = new LinkedHashMap();

    public PinnedShortcutManager(Context context, SwitchCallback switchCallback) {
        this.context = context;
        this.messenger = switchCallback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Safe to call for a receiver that is no longer tracked: the map lookup is skipped, and an
     * error from unregisterReceiver is caught and discarded.
     */
    public final void unregister(BroadcastReceiver broadcastReceiver) {
        Pending pending = (Pending) this.pendingReceivers.remove(broadcastReceiver);
        if (pending != null) {
            this.mainHandler.removeCallbacks(pending.expiry);
            pending.callback.cancel();
        }
        try {
            this.context.unregisterReceiver(broadcastReceiver);
        } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
        }
    }

    /** Drops every outstanding pin request: its receiver, delayed task and PendingIntent. */
    public final void release() {
        // Iterates over a copy of the keys because unregister removes entries from
        // pendingReceivers, which would break iteration over the live key set.
        for (Object receiver : new java.util.ArrayList(this.pendingReceivers.keySet())) {
            unregister((BroadcastReceiver) receiver);
        }
    }

    public final boolean requestPin(MethodCall methodCall) {
        // Pinning requests need API 26. A manager that is closed, or that already has a pending
        // request, refuses immediately.
        if (Build.VERSION.SDK_INT < 26 || this.closed || !this.pendingReceivers.isEmpty()) {
            return false;
        }
        String id = (String) methodCall.argument("id");
        if (id == null) {
            return false;
        }
        String requestId = (String) methodCall.argument("requestId");
        if (requestId == null) {
            return false;
        }
        // The request id must be exactly 32 lowercase hex characters, for example a dashless UUID.
        if (!Pattern.compile("[0-9a-f]{32}").matcher(requestId).matches()) {
            return false;
        }
        String title = (String) methodCall.argument("title");
        if (title == null) {
            return false;
        }
        String url = (String) methodCall.argument("url");
        if (url == null) {
            return false;
        }
        byte[] avatar = (byte[]) methodCall.argument("avatarPngBytes");
        // Avatars over 1 MiB (1048576 bytes) are rejected outright rather than replaced by the
        // default icon.
        if (avatar != null && avatar.length > 1048576) {
            return false;
        }
        if (!PinnedShortcutManager.validate(id, title, url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        ShortcutManager shortcutManager = this.context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return false;
        }
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return false;
        }
        Context applicationContext = this.context.getApplicationContext();
        ComponentName component;
        // When the application provides pin shortcuts, the intent targets MainActivity directly.
        // Otherwise it uses the package's launch activity, and fails if none exists.
        if (applicationContext instanceof PinShortcutProvider) {
            GrapheneAdmissionApplication application = (GrapheneAdmissionApplication) applicationContext;
            component = new ComponentName(application, MainActivity.class);
        } else {
            Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            component = launchIntent != null ? launchIntent.getComponent() : null;
            if (component == null) return false;
        }
        // 805306368 is 0x30000000, FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_SINGLE_TOP.
        Intent intent = new Intent("android.intent.action.VIEW", uri).setComponent(component).addFlags(805306368);
        Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
        ShortcutBuilders.prepare();
        ShortcutInfo.Builder builder = ShortcutBuilders.newBuilder(this.context, id).setShortLabel(title).setIntent(intent);
        Icon icon;
        if (avatar != null) {
            // Read the bounds first so oversized images are never fully decoded
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(avatar, 0, avatar.length, options);
            Bitmap bitmap;
            // Only images from 1x1 up to 1024x1024 are fully decoded. A larger image, an
            // unreadable one, or a failed decode falls back to the app's own icon.
            if (1 <= options.outWidth && options.outWidth < 1025 && 1 <= options.outHeight && options.outHeight < 1025
                    && (bitmap = BitmapFactory.decodeByteArray(avatar, 0, avatar.length)) != null) {
                icon = Icon.createWithBitmap(bitmap);
                Intrinsics.checkNotNullExpressionValue(icon, "createWithBitmap(...)");
            } else {
                icon = Icon.createWithResource(this.context, this.context.getApplicationInfo().icon);
                Intrinsics.checkNotNullExpressionValue(icon, "createWithResource(...)");
            }
        } else {
            icon = Icon.createWithResource(this.context, this.context.getApplicationInfo().icon);
            Intrinsics.checkNotNullExpressionValue(icon, "createWithResource(...)");
        }
        ShortcutInfo shortcutInfo = builder.setIcon(icon).build();
        Intrinsics.checkNotNullExpressionValue(shortcutInfo, "build(...)");
        // A random UUID makes the action unique per request, so the receiver only hears the
        // launcher's callback for this shortcut.
        String action = this.context.getPackageName() + ".miniapp.PINNED." + UUID.randomUUID();
        // 201326592 is 0x0C000000, FLAG_IMMUTABLE with FLAG_UPDATE_CURRENT. The intent is
        // restricted to this package.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, new Intent(action).setPackage(this.context.getPackageName()), 201326592);
        ActionReceiver receiver = new ActionReceiver(action, this, id, requestId);
        try {
            // Flag 4 is RECEIVER_NOT_EXPORTED. If registration fails, the PendingIntent is
            // cancelled, because nothing has been recorded in pendingReceivers yet.
            ContextCompat.registerReceiver(this.context, receiver, new IntentFilter(action), 4);
        }
        catch (Exception exception) {
            broadcast.cancel();
            return false;
        }
        DispatchTask dispatchTask = new DispatchTask(24, this, receiver);
        LinkedHashMap linkedHashMap = this.pendingReceivers;
        Intrinsics.checkNotNull(broadcast);
        linkedHashMap.put(receiver, new Pending(dispatchTask, broadcast));
        // The expiry fires after 4 * 60 * 1000 = 240000 ms (four minutes) if the launcher never
        // confirms.
        this.mainHandler.postDelayed(dispatchTask, 4 * 60 * 1000);

        boolean bl;
        try {
            if (this.closed) {
                this.unregister(receiver);
                return false;
            }
            // A false result, or any exception from the launcher, unregisters the receiver so the
            // slot is freed for the next request.
            bl = shortcutManager.requestPinShortcut(shortcutInfo, broadcast.getIntentSender());
            if (!bl) {
                this.unregister(receiver);
            }
        } catch (Exception exception) {
            this.unregister(receiver);
            bl = false;
        }
        return bl;
    }

    /**
     * Returns "unsupported" for old API levels, malformed ids or launchers without pin support. It
     * returns "unknown" when no ShortcutManager is available, "added" when the id is among the
     * pinned shortcuts, and "missed" otherwise.
     */
    public final String pinStatus(String string) {
        if (Build.VERSION.SDK_INT < 26) {
            return "unsupported";
        }
        if (!Pattern.compile("arx_miniapp_[0-9a-f]{64}").matcher(string).matches()) {
            return "unsupported";
        }
        ShortcutManager shortcutManager = this.context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return "unknown";
        }
        if (!shortcutManager.isRequestPinShortcutSupported()) {
            return "unsupported";
        }
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        Intrinsics.checkNotNullExpressionValue(pinnedShortcuts, "getPinnedShortcuts(...)");
        if (!pinnedShortcuts.isEmpty()) {
            Iterator<ShortcutInfo> iterator = pinnedShortcuts.iterator();
            while (iterator.hasNext()) {
                if (!Intrinsics.areEqual(iterator.next().getId(), string)) continue;
                return "added";
            }
        }
        return "missed";
    }

    /**
     * Checks the shortcut id, title and URL together, and returns false on any rule failure or
     * thrown exception, for example a URISyntaxException.
     */
    private static boolean validate(String string, String string2, String string3) {
        Object object;
        try {
            // The id must be "arx_miniapp_" plus 64 lowercase hex characters, the title must be
            // non-blank and at most 128 characters, and the URL at most 4096 characters.
            if (!Pattern.compile("arx_miniapp_[0-9a-f]{64}").matcher(string).matches() || StringsKt.isBlank(string2) || string2.length() > 128 || string3.length() > 4096) {
                return false;
            }
            URI uri = new URI(string3);
            String path = uri.getPath();
            // Splitting "/bot/name" on '/' yields "", "bot", "name", and dropping the first gives
            // "bot", "name". An empty path leaves no segments and so fails the size check.
            List segments = CollectionsKt.drop(StringsKt.split(path == null ? "" : path, new char[]{'/'}, false, 0), 1);
            boolean valid = false;
            // Only https to that exact host passes. It must carry no user info and no fragment,
            // and its port must be absent (-1) or 443.
            if (Intrinsics.areEqual(uri.getScheme(), "https")
                    && Intrinsics.areEqual(uri.getHost(), "www.miniapp.example")
                    && uri.getUserInfo() == null
                    && CollectionsKt.listOf(new Integer[]{-1, 443}).contains(uri.getPort())
                    && uri.getFragment() == null) {
                int size = segments.size();
                // Accepts two or three segments starting with "bot", such as /bot/name or
                // /bot/name/app.
                if (2 <= size && size < 4 && Intrinsics.areEqual(CollectionsKt.first(segments), "bot")) {
                    // Every path segment after "bot" must be a plain name
                    boolean namesValid = true;
                    Iterator iterator = CollectionsKt.drop(segments, 1).iterator();
                    while (iterator.hasNext()) {
                        String segment = (String) iterator.next();
                        if (!Pattern.compile("[A-Za-z0-9_]{1,64}").matcher(segment).matches()) {
                            namesValid = false;
                            break;
                        }
                    }
                    if (namesValid) {
                        boolean queryValid = segments.size() == 2
                                ? CollectionsKt.listOf(new String[]{"startapp", "startapp="}).contains(uri.getRawQuery())
                                : uri.getRawQuery() == null;
                        if (queryValid) {
                            String rawPath = uri.getRawPath();
                            // Any '%' in the raw path rejects the URL, so percent-encoded segments
                            // never reach the name checks in decoded form.
                            valid = !StringsKt.contains(rawPath != null ? rawPath : "", '%', false);
                        }
                    }
                }
            }
            object = valid;
        }
        catch (Throwable throwable) {
            object = ResultKt.createFailure(throwable);
        }
        // The failure wrapper from the catch block maps to false, and otherwise the computed
        // Boolean is returned.
        return (Boolean) (object instanceof Result.Failure ? Boolean.FALSE : object);
    }
}
