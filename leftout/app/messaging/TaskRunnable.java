package app.messaging;

import app.dispatch.DeliverResult;
import app.dispatch.MasterKeys;
import kotlin.Result;
import kotlin.ResultKt;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import android.app.Activity;
import android.content.Intent;
import L2.j0_2;
import N.v0;
import P.p_2;
import P4.x_2;
import V6.w_2;
import e0.v_2;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import h0.m_2;
import i4.u_2;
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
import w2.h_2;
import w2.k_2;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.io.InputStream;
import android.os.Build;

/**
 * The library kinds of the merged app.messaging.TaskRunnable (CameraX camera-video audio source and
 * encoder callbacks, Apache Tika, WebRTC renderers, media3 and the emoji2 font loader), moved out of
 * the app class: the served libraries hold these classes. Kind 25 and the default branch (x5 / f5
 * permission and activity helpers) and kind 0 (the PinnedShortcutManager pin request; the plugin runs
 * requestPin itself) are unreached: nothing constructs them.
 */
public final class TaskRunnable implements Runnable {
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
        boolean pinned = false;
        switch (this.kind) {
            case 0:
                PinnedShortcutManager pinnedShortcutManager = (PinnedShortcutManager) this.first;
                MethodCall call = (MethodCall) this.second;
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
                    pinResult = ResultKt.createFailure(t);
                }
                Boolean bool = Boolean.FALSE;
                // Any i_2 result is delivered as false, so the cast below always sees a Boolean.
                if (pinResult instanceof Result.Failure) {
                    pinResult = bool;
                }
                // The outcome is delivered through the manager's main handler, not on the calling
                // thread.
                pinnedShortcutManager.mainHandler.post(new DeliverResult(pinnedShortcutManager, callback, ((Boolean) pinResult).booleanValue()));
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
            case 23:
                initEmojiFont();
                return;
            case 25:
                f5.a_2 launcher = (f5.a_2) this.first;
                Intent launchIntent = (Intent) this.second;
                MethodChannel.Result launchResult = (MethodChannel.Result) this.third;
                // If startActivity throws, d is not called.
                launcher.u.startActivity(launchIntent);
                launcher.d(launchResult, null);
                return;
            default:
                androidx.core.app.ActivityCompat.requestPermissions((Activity) this.first, (String[]) this.second, ((x5.b_2) this.third).z);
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
