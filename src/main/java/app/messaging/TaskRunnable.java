package app.messaging;

import app.callbacks.CallbackTask;
import app.clipboard.ImageClipboardSupport;
import app.dispatch.DeliverResult;
import app.dispatch.MasterKeys;
import app.transport.MessagingRuntime;
import app.transport.PusherTransport;
import app.transport.ReceiptEntry;
import app.transport.TransportConfig;
import app.transport.TransportScheduler;

import D9.i_2;

import E9.A_2;

import Ea.l_2;

import L2.j0_2;

import N.v0;

import P.p_2;

import P4.x_2;

import V6.w_2;

import e0.v_2;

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

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import com.landevan.pro.runtime.GrapheneMessagingService;
import com.landevan.pro.update.GrapheneUpdatePlugin;

import h0.m_2;

import i4.u_2;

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

import l0.y_2;
import l0.z_2;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

import p3.F_2;
import p3.H_2;
import p3.r_2;

import t9.g_2;
import t9.o_2;
import t9.q_2;

import w2.h_2;
import w2.k_2;

/**
 * Runnable that performs one of several deferred tasks, selected by {@code kind},
 * on the three captured objects.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). The types expected in first, second and third depend on it, and
     * a mismatch fails with ClassCastException when the task runs.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * The condition is checked and the action run while holding the scheduler's transport monitor.
     * Other code locking that object cannot interleave between the check and the action.
     */
    private final void runIfEnabled() {
        TransportScheduler scheduler = (TransportScheduler) this.first;
        R9.a_2 condition = (R9.a_2) this.second;
        R9.a_2 action = (R9.a_2) this.third;
        synchronized (scheduler.transport) {
            if ((Boolean) condition.a()) {
                action.a();
            }
        }
    }

    /**
     * Any failure, including a missing config, goes to loaderCallback.z and shuts the executor
     * down. On success the executor stays running for the loader.
     */
    private final void initEmojiFont() {
        Q6.d_2 loader = (Q6.d_2) this.first;
        x_2 loaderCallback = (x_2) this.second;
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
        try {
            u_2 config = p_2.o(loader.v);
            if (config != null) {
                w2.p_2 metadataLoader = (w2.p_2) ((h_2) config.b);
                // The executor is published under the loader's x monitor before loading starts.
                synchronized (metadataLoader.x) {
                    metadataLoader.z = threadPoolExecutor;
                }
                ((h_2) config.b).a(new k_2(loaderCallback, threadPoolExecutor));
                return;
            }
            // Thrown so the catch below reports it through the callback and shuts the executor
            // down.
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
        } catch (Throwable t) {
            loaderCallback.z(t);
            threadPoolExecutor.shutdown();
        }
    }

    @Override
    public final void run() {
        Object pinResult;
        int kind = this.kind;
        Object payload = null;
        boolean pinned = false;
        g_2 eventSink = null;
        switch (kind) {
            case 0:
                PinnedShortcutManager pinnedShortcutManager = (PinnedShortcutManager) this.first;
                o_2 call = (o_2) this.second;
                D8.c_2 callback = (D8.c_2) this.third;
                try {
                    // A closed manager reports false without calling requestPin.
                    if (!pinnedShortcutManager.closed) {
                        if (pinnedShortcutManager.requestPin(call)) {
                            pinned = true;
                        }
                    }
                    pinResult = Boolean.valueOf(pinned);
                } catch (Throwable t) {
                    pinResult = l_2.q(t);
                }
                Boolean bool = Boolean.FALSE;
                // Any i_2 result is delivered as false, so the cast below always sees a Boolean.
                if (pinResult instanceof i_2) {
                    pinResult = bool;
                }
                // The outcome is delivered through the manager's main handler, not on the calling
                // thread.
                pinnedShortcutManager.mainHandler.post(new DeliverResult(pinnedShortcutManager, callback, ((Boolean) pinResult).booleanValue()));
                return;
            case 1:
                PinnedShortcutManager pinnedShortcutManager2 = (PinnedShortcutManager) this.first;
                String id = (String) this.second;
                String requestId = (String) this.third;
                // Once the manager is closed, the message is dropped.
                if (!pinnedShortcutManager2.closed) {
                    pinnedShortcutManager2.messenger.b(A_2.g0(new D9.g_2("id", id), new D9.g_2("requestId", requestId)));
                    return;
                }
                return;
            case 2:
                h0.c_2 audioSource = (h0.c_2) this.first;
                Executor executor = (Executor) this.second;
                w_2 audioCallback = (w_2) this.third;
                // Registration is only accepted in state 0. States 1 and 2 throw, and any other
                // state is ignored without registering.
                int state = MasterKeys.j(audioSource.g);
                if (state == 0) {
                    audioSource.j = executor;
                    audioSource.k = audioCallback;
                    return;
                } else if (state == 1 || state == 2) {
                    throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                } else {
                    return;
                }
            case 3:
                m_2 audioRecorder = (m_2) this.first;
                v_2 streamCallback = (v_2) this.second;
                Q.g_2 callbackExecutor = (Q.g_2) this.third;
                h0.h_2 audioStream = audioRecorder.g;
                bb.b_2.m("AudioStream can not be started when setCallback.", !audioStream.d.get());
                audioStream.a();
                audioStream.h = streamCallback;
                audioStream.i = callbackExecutor;
                // The recording callback is only touched on API 29 and up. Any existing one is
                // passed to V4.c_2.p before the same object is registered with the new executor.
                // Below 29 only the h and i fields change.
                if (Build.VERSION.SDK_INT >= 29) {
                    h0.g_2 recordingCallback = audioStream.k;
                    if (recordingCallback != null) {
                        V4.c_2.p(audioStream.a, recordingCallback);
                    }
                    if (audioStream.k == null) {
                        audioStream.k = new h0.g_2(audioStream);
                    }
                    V4.c_2.m(audioStream.a, callbackExecutor, audioStream.k);
                    return;
                }
                return;
            case 4:
                q_2 methodResult = (q_2) this.first;
                String errorCode = (String) this.second;
                Throwable error = (Throwable) this.third;
                String message = error.getMessage();
                // A null message falls back to the exception's simple class name, so error always
                // gets a non-null message.
                if (message == null) {
                    message = error.getClass().getSimpleName();
                }
                methodResult.error(errorCode, message, null);
                return;
            case 5:
                l0.l_2 encoderTarget = (l0.l_2) this.first;
                String errorMessage = (String) this.second;
                Throwable cause = (Throwable) this.third;
                encoderTarget.p(new l0.f_2(errorMessage, cause));
                return;
            case 6:
                z_2 encoder = (z_2) this.first;
                ArrayList pendingFutures = (ArrayList) this.second;
                Runnable onStopped = (Runnable) this.third;
                // In state 8 the codec is neither stopped nor flushed, but onStopped and the
                // follow-up steps still run.
                if (encoder.G != 8) {
                    if (!pendingFutures.isEmpty()) {
                        p_2.p(encoder.a);
                    }
                    // With a y_2 input, D false and the quirk absent, the codec is stopped or
                    // flushed depending on t. C is then set, so i() below is skipped.
                    if (encoder.g instanceof y_2 && !encoder.D
                            && j0.a_2.a.m(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                        if (encoder.t) {
                            p_2.p(encoder.a);
                            encoder.f.stop();
                        } else {
                            p_2.p(encoder.a);
                            encoder.f.flush();
                        }
                        encoder.C = true;
                    } else {
                        p_2.p(encoder.a);
                        encoder.f.stop();
                    }
                }
                onStopped.run();
                // G is read after onStopped has run, so the branches below see the state as it is
                // at that point.
                int stateAfterStop = encoder.G;
                // State 7 only calls g() and skips k(1) and the rest.
                if (stateAfterStop == 7) {
                    encoder.g();
                    return;
                }
                if (!encoder.C) {
                    encoder.i();
                }
                encoder.k(1);
                // States 5 and 6 both call m(). Only 6 goes on to call f().
                if (stateAfterStop == 5 || stateAfterStop == 6) {
                    encoder.m();
                    if (stateAfterStop == 6) {
                        encoder.f();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                l0.v_2 observable = (l0.v_2) this.first;
                v0 observer = (v0) this.second;
                Executor observerExecutor = (Executor) this.third;
                Map observers = observable.u;
                // These calls throw NullPointerException before the map is changed when either
                // argument is null.
                observer.getClass();
                observerExecutor.getClass();
                observers.put(observer, observerExecutor);
                g0.b_2 currentValue = observable.v;
                // A newly added observer immediately receives the current value on its own
                // executor.
                observerExecutor.execute(new i4.w_2(11, observer, currentValue));
                return;
            case 8:
                l0.x_2 encoderHolder = (l0.x_2) this.first;
                Executor encoderExecutor = (Executor) this.second;
                l0.l_2 encoderCallback = (l0.l_2) this.third;
                z_2 owner = encoderHolder.l;
                // In state 8 nothing is posted. A rejecting executor is logged, not rethrown.
                if (owner.G != 8) {
                    try {
                        Objects.requireNonNull(encoderCallback);
                        encoderExecutor.execute(new l0.w_2(encoderCallback, 1));
                        return;
                    } catch (RejectedExecutionException e) {
                        p_2.s(owner.a, "Unable to post to the supplied executor.", e);
                        return;
                    }
                } else {
                    return;
                }
            case 9:
                Context context = (Context) this.first;
                Uri uri = (Uri) this.second;
                q_2 imageCallback = (q_2) this.third;
                Handler handler = ImageClipboardSupport.mainHandler;
                try {
                    String type = context.getContentResolver().getType(uri);
                    // Only these four MIME types are read. Any other type, or a null one, leaves
                    // payload null.
                    if (E9.m_2.l0((Iterable) E9.l_2.B0(new String[]{"image/png", "image/jpeg", "image/gif", "image/webp"}), type)) {
                        InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                        if (openInputStream != null) {
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // Reads in 16384-byte chunks.
                                byte[] buffer = new byte[16384];
                                while (true) {
                                    int read = openInputStream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    // The limit is 26214400 bytes (25 × 1024 × 1024). It is
                                    // checked before writing, so the buffer never grows past it.
                                    // The IOException reaches the outer catch and is reported
                                    // through CallbackTask 8.
                                    if (byteArrayOutputStream.size() + read > 26214400) {
                                        throw new IOException("Image exceeds limit");
                                    }
                                    byteArrayOutputStream.write(buffer, 0, read);
                                }
                                payload = byteArrayOutputStream.toByteArray();
                            } catch (Throwable t) {
                                eb.g_2.C(openInputStream, t);
                                throw t;
                            }
                            openInputStream.close();
                        }
                    }
                    // Unsupported types and missing streams are reported as an empty result.
                    handler.post(new TaskRunnable(imageCallback, payload, type, 11));
                    return;
                } catch (Exception e) {
                    handler.post(new CallbackTask(8, imageCallback));
                    return;
                }
            case 10:
                ClipboardManager clipboardManager = (ClipboardManager) this.first;
                ClipData clipData = (ClipData) this.second;
                q_2 clipboardResult = (q_2) this.third;
                try {
                    clipboardManager.setPrimaryClip(clipData);
                    clipboardResult.success(null);
                    return;
                } catch (Exception e) {
                    // Every exception is reported with the same code and no message.
                    clipboardResult.error("clipboard_unavailable", null, null);
                    return;
                }
            case 11:
                q_2 imageResult = (q_2) this.first;
                byte[] imageBytes = (byte[]) this.second;
                String mimeType = (String) this.third;
                // Null bytes give success(null). Otherwise the result is a map of mimeType and
                // data.
                if (imageBytes != null) {
                    payload = A_2.g0(new D9.g_2("mimeType", mimeType), new D9.g_2("data", imageBytes));
                }
                imageResult.success(payload);
                return;
            case 12:
                ExternalParser.c((ExternalParser) this.first, (InputStream) this.second, (Metadata) this.third);
                return;
            case 13:
                EglRenderer.e((EglRenderer) this.first, (CountDownLatch) this.second, (EglRenderer.FrameListener) this.third);
                return;
            case 14:
                VideoFileRenderer.d((VideoFileRenderer) this.first, (VideoFrame.I420Buffer) this.second, (VideoFrame) this.third);
                return;
            case 15:
                r_2 stateSource = (r_2) this.first;
                F_2 service = (F_2) this.second;
                j0_2 request = (j0_2) this.third;
                // A null stateSource.c throws NullPointerException before service.d is called.
                service.d(new H_2(request, Objects.requireNonNull(stateSource.c)));
                return;
            case 16:
                Context receiverContext = (Context) this.first;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.second;
                ExecutorService receiverExecutor = (ExecutorService) this.third;
                try {
                    Context applicationContext = receiverContext.getApplicationContext();
                    // The service is only started when MessagingRuntime reports it as desired.
                    if (MessagingRuntime.isServiceDesired(applicationContext)) {
                        Y1.d_2.m(applicationContext, new Intent(applicationContext, (Class<?>) GrapheneMessagingService.class).setAction("com.landevan.pro.graphene.messaging.START"));
                    }
                    return;
                } catch (RuntimeException e) {
                    Log.e("GrapheneServiceStart", "Unable to restore the Graphene messaging service", e);
                    return;
                } finally {
                    // This runs on every path, including the early return and exceptions not
                    // caught above. The broadcast is always finished and the executor always shut
                    // down.
                    pendingResult.finish();
                    receiverExecutor.shutdown();
                }
            case 17:
                PusherTransport pusherTransport = (PusherTransport) this.first;
                TransportConfig config = (TransportConfig) this.second;
                String transportState = (String) this.third;
                // The sink is captured only when the current config's session key (null with no
                // config) matches this one under S9.k_2.a. Emission happens outside the lock.
                synchronized (pusherTransport.lock) {
                    TransportConfig currentConfig = pusherTransport.config;
                    if (S9.k_2.a(currentConfig != null ? currentConfig.sessionKey : null, config.sessionKey)) {
                        eventSink = pusherTransport.sink;
                    }
                }
                if (eventSink != null) {
                    try {
                        eventSink.success(A_2.g0(new D9.g_2("kind", "state"), new D9.g_2("sessionKey", config.sessionKey), new D9.g_2("state", transportState)));
                        return;
                    } catch (RuntimeException e) {
                        // Only the exception's class name is logged.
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
                // Same session check as kind 17. A state for a stale session is never emitted.
                synchronized (pusherTransport2.lock) {
                    TransportConfig currentConfig2 = pusherTransport2.config;
                    if (S9.k_2.a(currentConfig2 != null ? currentConfig2.sessionKey : null, sessionKey)) {
                        eventSink = pusherTransport2.sink;
                    }
                }
                if (eventSink != null) {
                    try {
                        eventSink.success(A_2.g0(new D9.g_2("kind", "frame"), new D9.g_2("sessionKey", sessionKey), new D9.g_2("name", receiptEntry.eventName), new D9.g_2("data", receiptEntry.data), new D9.g_2("receiptId", receiptEntry.receiptId)));
                    } catch (RuntimeException e) {
                        // After a failed emit, the receipt is dropped from bufferedEvents. It
                        // stays there only when emission succeeded.
                        synchronized (pusherTransport2.lock) {
                            pusherTransport2.bufferedEvents.remove(receiptEntry.receiptId);
                        }
                        Log.w("GrapheneNativeTransport", "Unable to emit native ingress frame type=" + e.getClass().getSimpleName());
                    }
                    return;
                }
                // With no matching sink, the receipt is also removed from bufferedEvents.
                synchronized (pusherTransport2.lock) {
                    pusherTransport2.bufferedEvents.remove(receiptEntry.receiptId);
                }
                return;
            case 19:
                runIfEnabled();
                return;
            case 20:
                ((Activity) this.first).startActivityForResult((Intent) this.second, ((C5.c_2) this.third).A);
                return;
            case 21:
                ((Activity) this.first).startActivityForResult(new Intent("android.intent.action.EDIT", (Uri) this.second), ((C5.c_2) this.third).A);
                return;
            case 22:
                GrapheneUpdatePlugin.runUpdateTask((GrapheneUpdatePlugin) this.first, (Context) this.second, (q_2) this.third);
                return;
            case 23:
                initEmojiFont();
                return;
            case 24:
                Messenger messenger = (Messenger) this.first;
                Message outgoing = (Message) this.second;
                s8.i_2 connection = (s8.i_2) this.third;
                try {
                    messenger.send(outgoing);
                    return;
                } catch (RemoteException e) {
                    // A failed send clears connection.v.
                    connection.v = null;
                    return;
                }
            case 25:
                f5.a_2 launcher = (x5.a_2) this.first;
                Intent launchIntent = (Intent) this.second;
                q_2 launchResult = (q_2) this.third;
                // If startActivity throws, d is not called.
                launcher.u.startActivity(launchIntent);
                launcher.d(launchResult, null);
                return;
            default:
                Y1.d_2.j((Activity) this.first, (String[]) this.second, ((x5.b_2) this.third).z);
                return;
        }
    }

    /**
     * Always builds a kind 5 task from the callback, message and cause.
     */
    public TaskRunnable(l0.l_2 encoderCallback, int variant, String message, Throwable cause) {
        this.kind = 5;
        this.first = encoderCallback;
        this.second = message;
        this.third = cause;
    }
}
