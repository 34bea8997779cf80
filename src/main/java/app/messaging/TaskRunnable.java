/*
 * Runs one of several small jobs chosen by an integer kind, casting the three stored objects to
 * the types that branch expects, so a creator must pass them in the order that kind reads them.
 * The jobs cover shortcut messages, Flutter method results, content-URI image reads, clipboard
 * writes, messaging-service restart, transport events, activity launches and Messenger sends. Kind
 * 9 reads an image on the current thread and posts a new kind 11 instance to the main handler to
 * deliver it. The transport branches read the current config and sink under the transport lock but
 * emit outside it. A kind with no case returns without doing anything.
 */
package app.messaging;

import app.callbacks.CallbackTask;
import app.clipboard.ImageClipboardSupport;
import app.transport.MessagingRuntime;
import app.transport.PusherTransport;
import app.transport.ReceiptEntry;
import app.transport.TransportConfig;
import app.transport.TransportScheduler;








import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;


import com.landevan.pro.runtime.GrapheneMessagingService;
import com.landevan.pro.update.GrapheneUpdatePlugin;



import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;




import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;

/**
 * Runnable that performs one of several deferred tasks, selected by {@code kind},
 * on the three captured objects.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run; values without a case are silently ignored.
     */
    public final int kind;
    /**
     * The meaning and type of these three fields depends entirely on kind, and a mismatched type
     * fails with ClassCastException when run reaches the cast.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind is passed last, after the three objects.
     */
    public TaskRunnable(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * Evaluating the condition and invoking the action inside one lock on scheduler.transport
     * keeps the check and the action atomic relative to other code synchronizing on that object.
     */
    private final void runIfEnabled() {
        TransportScheduler scheduler = (TransportScheduler) this.first;
        Function0 condition = (Function0) this.second;
        Function0 action = (Function0) this.third;
        synchronized (scheduler.transport) {
            if ((Boolean) condition.invoke()) {
                action.invoke();
            }
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Holds the image bytes in kind 9 and the result map in kind 11; it stays null when
        // nothing was read, so the caller receives null.
        Object payload = null;
        // Stays null unless the session key still matches the transport's current config, which
        // makes the emit step a no-op.
        EventChannel.EventSink eventSink = null;
        switch (kind) {
            case 1:
                PinnedShortcutManager pinnedShortcutManager2 = (PinnedShortcutManager) this.first;
                String id = (String) this.second;
                String requestId = (String) this.third;
                // Once the manager is closed the message is dropped rather than sent.
                if (!pinnedShortcutManager2.closed) {
                    pinnedShortcutManager2.messenger.invoke(MapsKt.mapOf(new Pair("id", id), new Pair("requestId", requestId)));
                    return;
                }
                return;
            case 4:
                MethodChannel.Result methodResult = (MethodChannel.Result) this.first;
                String errorCode = (String) this.second;
                Throwable error = (Throwable) this.third;
                // Falls back to the exception's simple class name, so a bare IllegalStateException
                // is reported with the message "IllegalStateException".
                String message = error.getMessage();
                if (message == null) {
                    message = error.getClass().getSimpleName();
                }
                methodResult.error(errorCode, message, null);
                return;
            case 9:
                Context context = (Context) this.first;
                Uri uri = (Uri) this.second;
                MethodChannel.Result imageCallback = (MethodChannel.Result) this.third;
                // Results are posted to this handler, so the read below runs on the calling thread
                // while the Flutter callback runs on the handler's thread.
                Handler handler = ImageClipboardSupport.mainHandler;
                try {
                    // getType can return null, which is not in the allowed set and so produces a
                    // null result.
                    String type = context.getContentResolver().getType(uri);
                    if (CollectionsKt.contains((Iterable) ArraysKt.toSet(new String[]{"image/png", "image/jpeg", "image/gif", "image/webp"}), type)) {
                        InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                        if (openInputStream != null) {
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[16384];
                                while (true) {
                                    int read = openInputStream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    // The size is checked before each write, so at most 26214400
                                    // bytes (25 * 1024 * 1024) are ever kept; with 26214000 bytes
                                    // buffered, a 16384-byte read gives 26230384 and throws.
                                    if (byteArrayOutputStream.size() + read > 26214400) {
                                        throw new IOException("Image exceeds limit");
                                    }
                                    byteArrayOutputStream.write(buffer, 0, read);
                                }
                                payload = byteArrayOutputStream.toByteArray();
                            } catch (Throwable t) {
                                // closeFinally closes the stream while keeping the original
                                // throwable, which is then rethrown to the outer catch.
                                CloseableKt.closeFinally(openInputStream, t);
                                throw t;
                            }
                            openInputStream.close();
                        }
                    }
                    // Unsupported types and missing streams are reported as an empty result.
                    handler.post(new TaskRunnable(imageCallback, payload, type, 11));
                    return;
                } catch (Exception e) {
                    // Any failure, including the oversized-image IOException or a resolver error,
                    // posts a CallbackTask of kind 8 instead of a result.
                    handler.post(new CallbackTask(8, imageCallback));
                    return;
                }
            case 10:
                ClipboardManager clipboardManager = (ClipboardManager) this.first;
                ClipData clipData = (ClipData) this.second;
                MethodChannel.Result clipboardResult = (MethodChannel.Result) this.third;
                try {
                    // Success is reported only after setPrimaryClip returns; any exception becomes
                    // the clipboard_unavailable error with no message.
                    clipboardManager.setPrimaryClip(clipData);
                    clipboardResult.success(null);
                    return;
                } catch (Exception e) {
                    clipboardResult.error("clipboard_unavailable", null, null);
                    return;
                }
            case 11:
                MethodChannel.Result imageResult = (MethodChannel.Result) this.first;
                byte[] imageBytes = (byte[]) this.second;
                String mimeType = (String) this.third;
                // A null byte array leaves payload null, so success receives null instead of a
                // map.
                if (imageBytes != null) {
                    payload = MapsKt.mapOf(new Pair("mimeType", mimeType), new Pair("data", imageBytes));
                }
                imageResult.success(payload);
                return;
            case 16:
                Context receiverContext = (Context) this.first;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.second;
                ExecutorService receiverExecutor = (ExecutorService) this.third;
                try {
                    Context applicationContext = receiverContext.getApplicationContext();
                    // The service is started only when MessagingRuntime reports it is desired;
                    // ContextCompat picks the start call suited to the running API level.
                    if (MessagingRuntime.isServiceDesired(applicationContext)) {
                        androidx.core.content.ContextCompat.startForegroundService(applicationContext, new Intent(applicationContext, (Class<?>) GrapheneMessagingService.class).setAction("com.landevan.pro.graphene.messaging.START"));
                    }
                    return;
                } catch (RuntimeException e) {
                    Log.e("GrapheneServiceStart", "Unable to restore the Graphene messaging service", e);
                    return;
                } finally {
                    // The finally block runs on every exit path, so the broadcast's pending result
                    // is always finished and the executor that ran this task stops accepting
                    // further work.
                    pendingResult.finish();
                    receiverExecutor.shutdown();
                }
            case 17:
                PusherTransport pusherTransport = (PusherTransport) this.first;
                TransportConfig config = (TransportConfig) this.second;
                String transportState = (String) this.third;
                // Only the sink reference is taken under the lock; the emit happens after the lock
                // is released.
                synchronized (pusherTransport.lock) {
                    TransportConfig currentConfig = pusherTransport.config;
                    // A state event for a session whose key no longer matches the current config
                    // is dropped; with key "a" captured and "b" now current, nothing is emitted.
                    if (Intrinsics.areEqual(currentConfig != null ? currentConfig.sessionKey : null, config.sessionKey)) {
                        eventSink = pusherTransport.sink;
                    }
                }
                if (eventSink != null) {
                    try {
                        eventSink.success(MapsKt.mapOf(new Pair("kind", "state"), new Pair("sessionKey", config.sessionKey), new Pair("state", transportState)));
                        return;
                    } catch (RuntimeException e) {
                        Log.w("GrapheneNativeTransport", "Unable to emit native transport state type=" + e.getClass().getSimpleName());
                        return;
                    }
                } else {
                    return;
                }
            case 18:
                PusherTransport pusherTransport2 = (PusherTransport) this.first;
                String sessionKey = (String) this.second;
                ReceiptEntry receiptEntry = (ReceiptEntry) this.third;
                synchronized (pusherTransport2.lock) {
                    TransportConfig currentConfig2 = pusherTransport2.config;
                    if (Intrinsics.areEqual(currentConfig2 != null ? currentConfig2.sessionKey : null, sessionKey)) {
                        eventSink = pusherTransport2.sink;
                    }
                }
                if (eventSink != null) {
                    try {
                        // The receiptId travels with the frame so the listener can refer back to
                        // the buffered entry.
                        eventSink.success(MapsKt.mapOf(new Pair("kind", "frame"), new Pair("sessionKey", sessionKey), new Pair("name", receiptEntry.eventName), new Pair("data", receiptEntry.data), new Pair("receiptId", receiptEntry.receiptId)));
                    } catch (RuntimeException e) {
                        // When delivery throws, the buffered entry for this receipt is removed
                        // under the lock before logging.
                        synchronized (pusherTransport2.lock) {
                            pusherTransport2.bufferedEvents.remove(receiptEntry.receiptId);
                        }
                        Log.w("GrapheneNativeTransport", "Unable to emit native ingress frame type=" + e.getClass().getSimpleName());
                    }
                    return;
                }
                // With no matching session or no sink, the frame is not delivered and its buffered
                // entry is discarded.
                synchronized (pusherTransport2.lock) {
                    pusherTransport2.bufferedEvents.remove(receiptEntry.receiptId);
                }
                return;
            case 19:
                runIfEnabled();
                return;
            case 20:
                ((Activity) this.first).startActivityForResult((Intent) this.second, ((app.picker.ContactIntentHandler) this.third).requestCode);
                return;
            case 21:
                ((Activity) this.first).startActivityForResult(new Intent("android.intent.action.EDIT", (Uri) this.second), ((app.picker.ContactIntentHandler) this.third).requestCode);
                return;
            case 22:
                GrapheneUpdatePlugin.openInstallSettings((GrapheneUpdatePlugin) this.first, (Context) this.second, (MethodChannel.Result) this.third);
                return;
            case 24:
                // The message goes through the remote messenger held by the connection object
                // passed as third.
                Messenger messenger = (Messenger) this.first;
                Message outgoing = (Message) this.second;
                flutter.platform.ui.PlatformHandler connection = (flutter.platform.ui.PlatformHandler) this.third;
                try {
                    messenger.send(outgoing);
                    return;
                } catch (RemoteException e) {
                    // A failed send clears connection.primary, the client messenger.
                    connection.primary = null;
                    return;
                }
        }
    }
}
