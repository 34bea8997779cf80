package app.dispatch;

import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import A.D0_2;
import A.I0_2;
import A.T0_2;
import A.g0_2;
import A.j0_2;
import A.l_2;
import A.m_2;

import io.flutter.plugins.localauth.LocalAuthPlugin;

import video.CallbackTask;
import video.CompressionCallback;
import video.CompressionInput;
import video.CompressionJob;
import video.CompressionRequest;
import video.VideoCompressor;
import video.VideoQuality;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

// Kinds and methods of app.dispatch.DispatchCallback that copy library code (CameraX camera2/core/processing, media3
// MediaMetricsListener and transformer, WorkManager, local_auth, camera_android_camerax, v_video_compressor); nothing in the
// project constructs them.

/**
 * Callback shared by several listeners; {@code kind} selects which behaviour runs
 * and {@code first} / {@code second} hold the captured values.
 */
public final class DispatchCallback implements R.a_2, W1.j_2, N.m0_2, O2.p_2, O2.o_2, H.D0_2, c4.s_2,
        io.flutter.plugins.localauth.b_2, O2.h_2, C4.x_2, t9.p_2 {
    /**
     * kind is fixed at construction. Each method casts first and second to the types its kind
     * expects, so a mismatched pairing fails with ClassCastException only when that method runs.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public int a(MediaCodecInfo mediaCodecInfo) {
        String name = (String) this.first;
        L2.i_2 format = (L2.i_2) this.second;
        // getClass is used as a null check and throws NullPointerException when the value is null.
        // The same holds for the other bare getClass calls.
        format.getClass();
        // A codec that H_2.h accepts scores 0, and any other codec gets Integer.MAX_VALUE.
        return app.core.H_2.h(mediaCodecInfo, name, format) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void accept(Object obj) {
        Y2.e_2 dispatcher = (Y2.e_2) this.first;
        ((j3.H_2) obj).w(dispatcher.a, dispatcher.b, (g3.g_2) this.second);
    }

    @Override
    public X7.x_2 apply(Object obj) {
        switch (this.kind) {
            case 0: {
                D0_2 session = (D0_2) this.first;
                N.c0_2 surface = (H.B0_2) this.second;
                session.b();
                surface.a();
                return session.m();
            }
            case 2: {
                j0_2 screenFlash = (j0_2) this.first;
                W1.l_2 flashFuture = (W1.l_2) this.second;
                // The 3-second timeout is 3000 ms, passed with screenFlash's scheduler.
                long millis = TimeUnit.SECONDS.toMillis(3L);
                ScheduledExecutorService scheduler = screenFlash.c;
                return M2.h_2.E(new R.f_2(flashFuture, scheduler, millis, 1));
            }
            default: {
                N.b_2 pipeline = (N.b_2) this.first;
                ArrayList configs = (ArrayList) this.second;
                U0.f_2 controller = (U0.f_2) pipeline.d;
                // Only the first config is read, so an empty list throws
                // IndexOutOfBoundsException. Quality defaults to 100 and rotation to 0 when unset.
                Integer quality = (Integer) ((N.U_2) configs.get(0)).b.h(N.U_2.j, 100);
                Objects.requireNonNull(quality);
                int qualityValue = quality;
                Integer rotation = (Integer) ((N.U_2) configs.get(0)).b.h(N.U_2.i, 0);
                Objects.requireNonNull(rotation);
                int rotationValue = rotation;
                V6.u_2 pipelineState = ((b0.d_2) controller.v).u;
                if (pipelineState != null) {
                    X.e_2 processor = (X.e_2) pipelineState.x;
                    return R.k_2.f(M2.h_2.E(new l_2(processor, qualityValue, rotationValue)));
                }
                // A missing pipeline state is returned as a failed value rather than thrown, so
                // callers see it through the result.
                return new R.m_2(new Exception("Failed to take picture: pipeline is not ready."), 1);
            }
        }
    }

    @Override
    public void b(Object obj) {
        switch (this.kind) {
            case 12: {
                U2.a_2 eventTime = (U2.a_2) this.first;
                g3.g_2 loadData = (g3.g_2) this.second;
                U2.j_2 metrics = (U2.j_2) obj;
                metrics.getClass();
                j3.B_2 periodId = eventTime.d;
                if (periodId != null) {
                    L2.s_2 format = (L2.s_2) loadData.f;
                    format.getClass();
                    // Nothing is recorded when the event has no period id. Track types 0 and 2 go
                    // to p, 1 to q and 3 to r, and other types are dropped.
                    Aa.i_2 pendingFormat = new Aa.i_2(format, loadData.c, metrics.c.c(eventTime.b, periodId), 9);
                    int trackType = loadData.b;
                    if (trackType == 0 || trackType == 2) {
                        metrics.p = pendingFormat;
                        return;
                    } else if (trackType == 1) {
                        metrics.q = pendingFormat;
                        return;
                    } else if (trackType != 3) {
                        return;
                    } else {
                        metrics.r = pendingFormat;
                        return;
                    }
                }
                return;
            }
            default: {
                c4.p0_2 transformer = (c4.p0_2) this.first;
                app.core.P_2 exception = (app.core.P_2) this.second;
                CompressionJob job = (CompressionJob) obj;
                transformer.v.getClass();
                int attempt = job.attempt;
                CompressionRequest request = job.request;
                CompressionCallback callback = job.callback;
                VideoCompressor compressor = job.compressor;
                // The compressor is cleaned up and the partial output deleted before either a
                // retry or an error report. A failed delete is swallowed so the error still
                // reaches the callback.
                compressor.cleanup();
                try {
                    job.outputFile.delete();
                } catch (Exception ignored) {
                }
                String string = "Unknown compression error";
                // Retry with a lower quality when the encoder ran out of capacity.
                if (attempt < 3 && VideoCompressor.isCodecCapacityError(exception)) {
                    VideoQuality lowerQuality = VideoCompressor.lowerQuality(request.quality);
                    if (lowerQuality != null) {
                        String log = "4K FIX: " + ("Codec capacity issue detected. Retrying with lower quality ("
                                + lowerQuality.label + ")");
                        System.out.println(log);
                        // Posted to the compressor's handler rather than called, so the callback
                        // runs on that handler's thread.
                        compressor.handler.post(new CallbackTask(callback, 1));
                        CompressionRequest retryRequest = CompressionRequest.copy$default(request, lowerQuality, null, 14);
                        CompressionInput input = job.input;
                        // The attempt count is raised before compress so the new job carries the
                        // next number.
                        attempt++;
                        compressor.compress(input, retryRequest, callback, attempt);
                        return;
                    }
                }
                // 3003 and 2005 map to fixed messages. 4001, and capacity errors that could not be
                // retried, add the compressor's diagnostics. Any other error uses the exception
                // message, or the generic text when that message is null.
                int errorCode = exception.u;
                if (errorCode == 3003) {
                    string = "Video format not supported";
                } else if (errorCode != 2005) {
                    if (errorCode == 4001) {
                        string = "Failed to initialize video encoder.\n\n" + compressor.codecDiagnostics();
                    } else if (VideoCompressor.isCodecCapacityError(exception)) {
                        string = "Video compression failed - codec capacity exceeded.\n\n" + compressor.codecDiagnostics();
                    } else {
                        String message = exception.getMessage();
                        if (message != null) {
                            string = message;
                        }
                    }
                } else {
                    string = "Video file not found";
                }
                callback.onError(string);
                return;
            }
        }
    }

    @Override
    public void c(H.l_2 transformation) {
        X.e_2 processor = (X.e_2) this.first;
        H.E0_2 request = (H.E0_2) this.second;
        processor.getClass();
        Z.f_2 inputFormat;
        if (request.c.a() && transformation.d) {
            inputFormat = Z.f_2.YUV;
        } else {
            inputFormat = Z.f_2.DEFAULT;
        }
        X.g_2 renderer = processor.u;
        Z.i_2.d((AtomicBoolean) renderer.x, true);
        Z.i_2.c((Thread) renderer.z);
        // The renderer is reconfigured only when the input format changes, so repeated updates
        // with the same format do not call v again.
        if ((Z.f_2) renderer.H_3 != inputFormat) {
            renderer.H_3 = inputFormat;
            renderer.v(renderer.w);
        }
    }

    @Override
    public void d(Object listener, L2.q_2 events) {
        U2.d_2 collector = (U2.d_2) this.first;
        L2.U_2 player = (L2.U_2) this.second;
        U2.j_2 metrics = (U2.j_2) listener;
        SparseArray eventTimes = collector.e;
        // First pass: an event time is resolved for every flagged event before any handling.
        // getClass throws when the collector holds no time for a flagged event.
        SparseArray eventTimesByKey = new SparseArray<>(events.a.size());
        for (int index = 0; index < events.a.size(); index++) {
            SparseBooleanArray flags = events.a;
            eb.g_2.q(index, flags.size());
            int event = flags.keyAt(index);
            U2.a_2 eventTime = (U2.a_2) eventTimes.get(event);
            eventTime.getClass();
            eventTimesByKey.append(event, eventTime);
        }
        metrics.getClass();
        // An empty event set reports nothing.
        if (events.a.size() != 0) {
            int index = 0;
            while (true) {
                int size = events.a.size();
                int automatic = 1;
                if (index >= size) {
                    break;
                }
                SparseBooleanArray flags = events.a;
                eb.g_2.q(index, flags.size());
                int event = flags.keyAt(index);
                U2.a_2 eventTime = (U2.a_2) eventTimesByKey.get(event);
                eventTime.getClass();
                // For event 0 the timeline is swapped first. A session is kept only while
                // b(previous, new) holds and a(eventTime) does not. Removed sessions are finalized
                // if current and reported if e is set.
                if (event == 0) {
                    U2.f_2 sessionManager = metrics.c;
                    // All session map changes in this method run under the manager's lock.
                    synchronized (sessionManager) {
                        sessionManager.d.getClass();
                        L2.a0_2 previousTimeline = sessionManager.e;
                        sessionManager.e = eventTime.b;
                        Iterator iterator = sessionManager.c.values().iterator();
                        while (iterator.hasNext()) {
                            U2.e_2 session = (U2.e_2) iterator.next();
                            if (session.b(previousTimeline, sessionManager.e) && !session.a(eventTime)) {
                                continue;
                            }
                            iterator.remove();
                            if (session.a.equals(sessionManager.f)) {
                                sessionManager.a(session);
                            }
                            if (session.e) {
                                sessionManager.d.d(eventTime, session.a);
                            }
                        }
                        sessionManager.d(eventTime);
                    }
                } else if (event == 11) {
                    U2.f_2 sessionManager = metrics.c;
                    int reason = metrics.l;
                    synchronized (sessionManager) {
                        sessionManager.d.getClass();
                        if (reason != 0) {
                            automatic = 0;
                        }
                        Iterator iterator = sessionManager.c.values().iterator();
                        while (iterator.hasNext()) {
                            U2.e_2 session = (U2.e_2) iterator.next();
                            if (session.a(eventTime)) {
                                iterator.remove();
                                boolean isCurrent = session.a.equals(sessionManager.f);
                                if (isCurrent) {
                                    sessionManager.a(session);
                                }
                                if (session.e) {
                                    if (automatic != 0 && isCurrent) {
                                        boolean finished = session.f;
                                    }
                                    sessionManager.d.d(eventTime, session.a);
                                }
                            }
                        }
                        sessionManager.d(eventTime);
                    }
                } else {
                    // Any other event only lets the session manager update from its event time.
                    metrics.c.e(eventTime);
                }
                index++;
            }
            // One timestamp serves the whole batch, so every event emitted below has the same
            // offset from metrics.e.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (events.a.get(0)) {
                U2.a_2 eventTime = (U2.a_2) eventTimesByKey.get(0);
                eventTime.getClass();
                if (metrics.k != null) {
                    metrics.c(eventTime.b, eventTime.d);
                }
            }
            // Finds the first selected track, across all groups, that carries DRM init data. Its
            // first recognised scheme UUID decides the reported type, and 1 is used when init data
            // exists but no scheme matches. Nothing is reported when no selected track has init
            // data.
            if (events.a.get(2) && metrics.k != null) {
                T2.B_2 exoPlayer = (T2.B_2) player;
                exoPlayer.y0();
                T7.a_2 groups = exoPlayer.B0.i.d.a.listIterator(0);
                L2.o_2 drmInitData;
                search: while (true) {
                    if (!groups.hasNext()) {
                        drmInitData = null;
                        break;
                    }
                    L2.g0_2 group = (L2.g0_2) groups.next();
                    for (int track = 0; track < group.a; track++) {
                        if (group.e[track]) {
                            drmInitData = group.b.d[track].r;
                            if (drmInitData != null) {
                                break search;
                            }
                        }
                    }
                }
                if (drmInitData != null) {
                    PlaybackMetrics.Builder builder = (PlaybackMetrics.Builder) metrics.k;
                    int scheme = 0;
                    while (true) {
                        int drmType;
                        if (scheme < drmInitData.x) {
                            UUID uuid = drmInitData.u[scheme].v;
                            if (uuid.equals(L2.g_2.d)) {
                                drmType = 3;
                            } else if (uuid.equals(L2.g_2.e)) {
                                drmType = 2;
                            } else {
                                if (!uuid.equals(L2.g_2.c)) {
                                    scheme++;
                                    continue;
                                }
                                drmType = 6;
                            }
                        } else {
                            drmType = 1;
                        }
                        U2.g_2.u(builder, drmType);
                        break;
                    }
                }
            }
            if (events.a.get(1011)) {
                metrics.A++;
            }
            // A pending error is reported once. After queuing, o is cleared and B is set, so the
            // next batch does not repeat it.
            L2.O error = metrics.o;
            int state = 13;
            if (error != null) {
                int errorCode = error.u;
                Context context = metrics.a;
                int isManifest = metrics.w == 4 ? 1 : 0;
                C0.T0_2 errorInfo;
                if (errorCode != 1001) {
                    int formatSupport;
                    int isRendererError;
                    if (error instanceof T2.k_2) {
                        T2.k_2 playbackException = (T2.k_2) error;
                        if (playbackException.w == 1) {
                            isRendererError = 1;
                        } else {
                            isRendererError = 0;
                        }
                        formatSupport = playbackException.A;
                    } else {
                        formatSupport = 0;
                        isRendererError = 0;
                    }
                    // The error is expected to carry a cause, and getClass throws when it is null.
                    // IOException causes are classified by specific subtype first. Other causes go
                    // through the renderer format-support checks before the cause type is looked
                    // at.
                    Throwable cause = error.getCause();
                    cause.getClass();
                    if (cause instanceof IOException) {
                        if (cause instanceof Q2.w_2) {
                            int responseCode = ((Q2.w_2) cause).w;
                            errorInfo = new C0.T0_2(5, responseCode, 2);
                        } else if (!(cause instanceof Q2.v_2) && !(cause instanceof L2.N_2)) {
                            boolean isHttpError = cause instanceof Q2.u_2;
                            if (!isHttpError && !(cause instanceof Q2.C_2)) {
                                if (errorCode == 1002) {
                                    errorInfo = new C0.T0_2(21, 0, 2);
                                } else if (cause instanceof Y2.c_2) {
                                    Throwable drmCause = cause.getCause();
                                    drmCause.getClass();
                                    if (drmCause instanceof MediaDrm.MediaDrmStateException) {
                                        int diagnosticCode = O2.M_2.z(
                                                ((MediaDrm.MediaDrmStateException) drmCause).getDiagnosticInfo());
                                        int drmErrorCode;
                                        switch (O2.M_2.y(diagnosticCode)) {
                                            case 6002:
                                                drmErrorCode = 24;
                                                break;
                                            case 6003:
                                                drmErrorCode = 28;
                                                break;
                                            case 6004:
                                                drmErrorCode = 25;
                                                break;
                                            case 6005:
                                                drmErrorCode = 26;
                                                break;
                                            default:
                                                drmErrorCode = 27;
                                                break;
                                        }
                                        errorInfo = new C0.T0_2(drmErrorCode, diagnosticCode, 2);
                                    } else if (drmCause instanceof MediaDrmResetException) {
                                        errorInfo = new C0.T0_2(27, 0, 2);
                                    } else if (drmCause instanceof NotProvisionedException) {
                                        errorInfo = new C0.T0_2(24, 0, 2);
                                    } else if (drmCause instanceof DeniedByServerException) {
                                        errorInfo = new C0.T0_2(29, 0, 2);
                                    } else if (drmCause instanceof Y2.k_2) {
                                        errorInfo = new C0.T0_2(23, 0, 2);
                                    } else if (drmCause instanceof Y2.a_2) {
                                        errorInfo = new C0.T0_2(28, 0, 2);
                                    } else {
                                        errorInfo = new C0.T0_2(30, 0, 2);
                                    }
                                } else if (cause instanceof Q2.r_2 && cause.getCause() instanceof FileNotFoundException) {
                                    Throwable fileCause = cause.getCause();
                                    fileCause.getClass();
                                    Throwable osCause = fileCause.getCause();
                                    // EACCES as the OS cause under a FileNotFoundException gets
                                    // its own code, separate from other missing-file errors.
                                    if (osCause instanceof ErrnoException
                                            && ((ErrnoException) osCause).errno == OsConstants.EACCES) {
                                        errorInfo = new C0.T0_2(32, 0, 2);
                                    } else {
                                        errorInfo = new C0.T0_2(31, 0, 2);
                                    }
                                } else {
                                    errorInfo = new C0.T0_2(9, 0, 2);
                                }
                            } else if (O2.w_2.a(context).b() != 1) {
                                Throwable networkCause = cause.getCause();
                                if (networkCause instanceof UnknownHostException) {
                                    errorInfo = new C0.T0_2(6, 0, 2);
                                } else if (networkCause instanceof SocketTimeoutException) {
                                    errorInfo = new C0.T0_2(7, 0, 2);
                                } else if (isHttpError && ((Q2.u_2) cause).v == 1) {
                                    errorInfo = new C0.T0_2(4, 0, 2);
                                } else {
                                    errorInfo = new C0.T0_2(8, 0, 2);
                                }
                            } else {
                                errorInfo = new C0.T0_2(3, 0, 2);
                            }
                        } else {
                            errorInfo = new C0.T0_2(isManifest != 0 ? 10 : 11, 0, 2);
                        }
                    } else {
                        // Starts at 24 so that diagnostic class 6002 falls through to it in the
                        // switch below. This gives the same mapping as the DRM state branch above.
                        int drmErrorCode = 24;
                        if (isRendererError != 0 && (formatSupport == 0 || formatSupport == 1)) {
                            errorInfo = new C0.T0_2(35, 0, 2);
                        } else if (isRendererError != 0 && formatSupport == 3) {
                            errorInfo = new C0.T0_2(15, 0, 2);
                        } else if (isRendererError == 0 || formatSupport != 2) {
                            if (cause instanceof c3.o_2) {
                                int diagnosticCode = O2.M_2.z(((c3.o_2) cause).x);
                                errorInfo = new C0.T0_2(13, diagnosticCode, 2);
                            } else if (cause instanceof c3.l_2) {
                                int decoderCode = ((c3.l_2) cause).u;
                                errorInfo = new C0.T0_2(14, decoderCode, 2);
                            } else if (cause instanceof OutOfMemoryError) {
                                errorInfo = new C0.T0_2(14, 0, 2);
                            } else if (cause instanceof V2.p_2) {
                                errorInfo = new C0.T0_2(17, 0, 2);
                            } else if (cause instanceof V2.q_2) {
                                int audioCode = ((V2.q_2) cause).u;
                                errorInfo = new C0.T0_2(18, audioCode, 2);
                            } else if (cause instanceof MediaCodec.CryptoException) {
                                int cryptoCode = ((MediaCodec.CryptoException) cause).getErrorCode();
                                switch (O2.M_2.y(cryptoCode)) {
                                    case 6002:
                                        break;
                                    case 6003:
                                        drmErrorCode = 28;
                                        break;
                                    case 6004:
                                        drmErrorCode = 25;
                                        break;
                                    case 6005:
                                        drmErrorCode = 26;
                                        break;
                                    default:
                                        drmErrorCode = 27;
                                        break;
                                }
                                errorInfo = new C0.T0_2(drmErrorCode, cryptoCode, 2);
                            } else {
                                errorInfo = new C0.T0_2(22, 0, 2);
                            }
                        } else {
                            errorInfo = new C0.T0_2(23, 0, 2);
                        }
                    }
                } else {
                    errorInfo = new C0.T0_2(20, 0, 2);
                }
                PlaybackErrorEvent errorEvent = U2.g_2.f().setTimeSinceCreatedMillis(elapsedRealtime - metrics.e)
                        .setErrorCode(errorInfo.b).setSubErrorCode(errorInfo.c).setException(error).build();
                // Events are built here but delivered through metrics.b.
                metrics.b.execute(new U2.i_2(metrics, errorEvent));
                metrics.B = true;
                metrics.o = null;
            }
            // Slots for track types that are no longer present are cleared, but only while at
            // least one of video, audio or text is present.
            if (events.a.get(2)) {
                T2.B_2 exoPlayer = (T2.B_2) player;
                exoPlayer.y0();
                L2.h0_2 tracks = exoPlayer.B0.i.d;
                boolean hasVideo = tracks.a(2);
                boolean hasAudio = tracks.a(1);
                boolean hasText = tracks.a(3);
                if (hasVideo || hasAudio || hasText) {
                    if (!hasVideo && !Objects.equals(metrics.s, null)) {
                        int reason = metrics.s == null ? 1 : 0;
                        metrics.s = null;
                        metrics.e(1, elapsedRealtime, null, reason);
                    }
                    if (!hasAudio && !Objects.equals(metrics.t, null)) {
                        int reason = metrics.t == null ? 1 : 0;
                        metrics.t = null;
                        metrics.e(0, elapsedRealtime, null, reason);
                    }
                    if (!hasText && !Objects.equals(metrics.u, null)) {
                        int reason = metrics.u == null ? 1 : 0;
                        metrics.u = null;
                        metrics.e(2, elapsedRealtime, null, reason);
                    }
                }
            }
            // A pending video format is applied only once its v is not -1; until then it stays
            // pending for a later batch. Audio and text formats skip that check.
            if (metrics.a(metrics.p)) {
                Aa.i_2 pending = metrics.p;
                L2.s_2 format = (L2.s_2) pending.w;
                if (format.v != -1) {
                    int reason = pending.v;
                    if (!Objects.equals(metrics.s, format)) {
                        // A first format reported with reason 0 is sent with reason 1. For
                        // example, s null and reason 0 gives 1, while s already set and reason 0
                        // gives 0.
                        int changeReason = metrics.s == null && reason == 0 ? 1 : reason;
                        metrics.s = format;
                        metrics.e(1, elapsedRealtime, format, changeReason);
                    }
                    metrics.p = null;
                }
            }
            if (metrics.a(metrics.q)) {
                Aa.i_2 pending = metrics.q;
                L2.s_2 format = (L2.s_2) pending.w;
                int reason = pending.v;
                if (!Objects.equals(metrics.t, format)) {
                    int changeReason = metrics.t == null && reason == 0 ? 1 : reason;
                    metrics.t = format;
                    metrics.e(0, elapsedRealtime, format, changeReason);
                }
                metrics.q = null;
            }
            if (metrics.a(metrics.r)) {
                Aa.i_2 pending = metrics.r;
                L2.s_2 format = (L2.s_2) pending.w;
                int reason = pending.v;
                if (!Objects.equals(metrics.u, format)) {
                    int changeReason = metrics.u == null && reason == 0 ? 1 : reason;
                    metrics.u = format;
                    metrics.e(2, elapsedRealtime, format, changeReason);
                }
                metrics.r = null;
            }
            // Connectivity types not listed, for example 6 and 8, map to 1.
            int networkType;
            switch (O2.w_2.a(metrics.a).b()) {
                case 0:
                    networkType = 0;
                    break;
                case 1:
                    networkType = 9;
                    break;
                case 2:
                    networkType = 2;
                    break;
                case 3:
                    networkType = 4;
                    break;
                case 4:
                    networkType = 5;
                    break;
                case 5:
                    networkType = 6;
                    break;
                case 7:
                    networkType = 3;
                    break;
                case 9:
                    networkType = 8;
                    break;
                case 10:
                    networkType = 7;
                    break;
                default:
                    networkType = 1;
                    break;
            }
            // A network event is sent only when the mapped type differs from the last one sent.
            if (networkType != metrics.n) {
                metrics.n = networkType;
                NetworkEvent networkEvent = U2.g_2.c().setNetworkType(networkType)
                        .setTimeSinceCreatedMillis(elapsedRealtime - metrics.e).build();
                metrics.b.execute(new U2.i_2(metrics, networkEvent));
            }
            T2.B_2 exoPlayer = (T2.B_2) player;
            // v is cleared as soon as the player leaves state 2. x is set by event 10 and reset
            // whenever B0.f is null.
            if (exoPlayer.g0() != 2) {
                metrics.v = false;
            }
            exoPlayer.y0();
            if (exoPlayer.B0.f == null) {
                metrics.x = false;
            } else if (events.a.get(10)) {
                metrics.x = true;
            }
            int playbackState = exoPlayer.g0();
            // Precedence is as follows. v set gives 5, and x set keeps the default 13; otherwise
            // the player state decides. For example, state 3 with f0() false gives 4, and with
            // f0() true it gives 9 or 3 depending on B0.n.
            if (metrics.v) {
                state = 5;
            } else if (!metrics.x) {
                if (playbackState == 4) {
                    state = 11;
                } else {
                    state = 12;
                    // While state 2 follows 0, 2 or 12 it is reported as 2. After any other state
                    // it becomes 7, 10 or 6 from f0() and B0.n.
                    if (playbackState == 2) {
                        int previousState = metrics.m;
                        if (previousState != 0 && previousState != 2 && previousState != 12) {
                            if (!exoPlayer.f0()) {
                                state = 7;
                            } else {
                                exoPlayer.y0();
                                if (exoPlayer.B0.n != 0) {
                                    state = 10;
                                } else {
                                    state = 6;
                                }
                            }
                        } else {
                            state = 2;
                        }
                    } else if (playbackState == 3) {
                        if (!exoPlayer.f0()) {
                            state = 4;
                        } else {
                            exoPlayer.y0();
                            if (exoPlayer.B0.n != 0) {
                                state = 9;
                            } else {
                                state = 3;
                            }
                        }
                    } else if (playbackState != 1 || metrics.m == 0) {
                        state = metrics.m;
                    }
                }
            }
            // A state event goes out only on change, and B is set with it.
            if (metrics.m != state) {
                metrics.m = state;
                metrics.B = true;
                PlaybackStateEvent stateEvent = U2.g_2.o().setState(metrics.m)
                        .setTimeSinceCreatedMillis(elapsedRealtime - metrics.e).build();
                metrics.b.execute(new U2.i_2(4, metrics, stateEvent));
            }
            // Event 1028 ends every session. The current one is finalized first, then each session
            // is removed and, if e is set, reported.
            if (events.a.get(1028)) {
                U2.f_2 sessionManager = metrics.c;
                U2.a_2 eventTime = (U2.a_2) eventTimesByKey.get(1028);
                eventTime.getClass();
                synchronized (sessionManager) {
                    String currentSessionId = sessionManager.f;
                    if (currentSessionId != null) {
                        U2.e_2 session = (U2.e_2) sessionManager.c.get(currentSessionId);
                        session.getClass();
                        sessionManager.a(session);
                    }
                    Iterator iterator = sessionManager.c.values().iterator();
                    while (iterator.hasNext()) {
                        U2.e_2 session = (U2.e_2) iterator.next();
                        iterator.remove();
                        if (session.e) {
                            U2.j_2 sessionListener = sessionManager.d;
                            if (sessionListener != null) {
                                sessionListener.d(eventTime, session.a);
                            }
                        }
                    }
                }
                return;
            }
            return;
        }
    }

    public void e(io.flutter.plugins.localauth.h_2 authResult) {
        LocalAuthPlugin.a((LocalAuthPlugin) this.first, (io.flutter.plugins.localauth.l_2) this.second, authResult);
    }

    @Override
    public void f(N.n0_2 output) {
        switch (this.kind) {
            case 7:
                ((N.m0_2) this.second).f((H.v0) this.first);
                return;
            default:
                ((N.m0_2) this.second).f((L7.a_2) this.first);
                return;
        }
    }

    public void g(io.flutter.plugins.camerax.f_2 cameraResult) {
        E.f_2 state = (E.f_2) this.first;
        io.flutter.plugins.camerax.Q_2 callback = (io.flutter.plugins.camerax.Q_2) this.second;
        // The flag is cleared before the result is handed over, so it is already reset when the
        // callback runs.
        state.a = false;
        callback.a(cameraResult);
    }

    @Override
    public Object i(W1.i_2 completer) {
        switch (this.kind) {
            case 1: {
                j0_2 screenFlash = (j0_2) this.first;
                AtomicReference reference = (AtomicReference) this.second;
                bb.b_2.D().execute(new g0_2(screenFlash, reference, completer, 0));
                return "OnScreenFlashStart";
            }
            case 3: {
                T0_2 focusControl = (T0_2) this.first;
                H.H_2 action = (H.H_2) this.second;
                focusControl.b.execute(new g0_2(focusControl, completer, action, 1));
                return "startFocusAndMetering";
            }
            case 4: {
                I0_2 zoomControl = (I0_2) this.first;
                S.a_2 zoomState = (S.a_2) this.second;
                ((Q.g_2) zoomControl.v).execute(new g0_2(zoomControl, completer, zoomState, 2));
                return "setZoomRatio";
            }
            case 6: {
                H.y_2 cameraX = (H.y_2) this.first;
                Context context = (Context) this.second;
                Executor executor = cameraX.d;
                // The timestamp is taken before queuing, so the time spent waiting in the executor
                // is included.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                executor.execute(new H.x_2(cameraX, context, executor, 1, completer, elapsedRealtime));
                return "CameraX initInternal";
            }
            case 8: {
                H.E0_2 surfaceRequest = (H.E0_2) this.first;
                ((AtomicReference) this.second).set(completer);
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")";
            }
            case 10: {
                Executor executor = (Executor) this.first;
                R9.a_2 block = (R9.a_2) this.second;
                AtomicBoolean cancelled = new AtomicBoolean(false);
                // The flag is attached to the completer before the block is queued, so it is in
                // place when the task runs.
                completer.a(new O4.o_2(cancelled, 1), O4.l_2.INSTANCE);
                executor.execute(new O4.p_2(cancelled, completer, block, 1));
                return D9.x_2.a;
            }
            case 14: {
                X.e_2 processor = (X.e_2) this.first;
                H.E_2 camera = (H.E_2) this.second;
                Map map = Collections.EMPTY_MAP;
                processor.d(new g0_2(processor, camera, completer), new m_2(0));
                return "Init GlRenderer";
            }
            default: {
                Y.e_2 processor = (Y.e_2) this.first;
                H.E_2 camera = (H.E_2) this.second;
                Map map = Collections.EMPTY_MAP;
                processor.d(new g0_2(processor, camera, completer), new m_2(0));
                return "Init GlRenderer";
            }
        }
    }


    public DispatchCallback(X.e_2 processor, H.E_2 camera) {
        kind = 14;
        Map map = Collections.EMPTY_MAP;
        first = processor;
        second = camera;
    }

    /**
     * Kind 15 is handled by the default branch of i().
     */
    public DispatchCallback(Y.e_2 processor, H.E_2 camera) {
        kind = 15;
        Map map = Collections.EMPTY_MAP;
        first = processor;
        second = camera;
    }

    /**
     * Kind 18 routes b() to the compression-failure branch.
     */
    public DispatchCallback(c4.p0_2 transformer, app.core.S_2 exportResult, app.core.P_2 exception) {
        kind = 18;
        first = transformer;
        second = exception;
    }
}
