package app.audio;

// CameraX video EncoderImpl callback kinds (2 and 3) of the merged PlayerTask class; CameraX is a served library.
import app.dispatch.StringHelper;
import N.V0_2;
import android.media.MediaCodec;
import android.os.Build;
import android.os.SystemClock;
import android.util.Range;
import androidx.camera.video.internal.compat.quirk.AudioEncoderIgnoresInputTimestampQuirk;
import androidx.camera.video.internal.compat.quirk.CameraUseInconsistentTimebaseQuirk;
import androidx.camera.video.internal.compat.quirk.PrematureEndOfStreamVideoQuirk;
import androidx.camera.video.internal.compat.quirk.VideoEncoderSuspendDoesNotIncludeSuspendTimeQuirk;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object extra;
    public final int bufferIndex;

    @Override
    public void run() {
        switch (kind) {

            case 2:
                ((l0.z_2) target).e(bufferIndex, (String) key, (Throwable) extra);
                return;

            default:
                l0.x_2 videoCodecCallback = (l0.x_2) target;
                MediaCodec.BufferInfo item = (MediaCodec.BufferInfo) key;
                MediaCodec codec = (MediaCodec) extra;
                int index = bufferIndex;
                // Frames that arrive after a reset are only logged; none of the processing below
                // runs for them.
                if (videoCodecCallback.j) {
                    P.p_2.b0(videoCodecCallback.l.a, "Receives frame after codec is reset.");
                } else {
                    // States 1 to 6 process the frame, states 0, 7 and 8 ignore it, and any other
                    // state throws.
                    switch (StringHelper.j(videoCodecCallback.l.G)) {
                        case 1: case 2: case 3: case 4: case 5: case 6:
                            Executor executor;
                            l0.l_2 videoEncoderCallback;
                            // Callback and executor are read together under the lock so they form
                            // a matching pair.
                            synchronized (videoCodecCallback.l.b) {
                                videoEncoderCallback = videoCodecCallback.l.u;
                                executor = videoCodecCallback.l.v;
                            }
                            // The timestamp is rewritten here, before every check below, so all
                            // later comparisons use the rewritten value.
                            if (videoCodecCallback.l.c && videoCodecCallback.l.c()) {
                                item.presentationTimeUs = videoCodecCallback.l.o(item.presentationTimeUs);
                            }
                            // The first-frame notice goes out once; the flag is set before
                            // posting, so a rejected executor is logged and never retried.
                            if (!videoCodecCallback.c) {
                                videoCodecCallback.c = true;
                                try {
                                    Objects.requireNonNull(videoEncoderCallback);
                                    executor.execute(new l0.w_2(videoEncoderCallback, 0));
                                } catch (RejectedExecutionException e) {
                                    P.p_2.s(videoCodecCallback.l.a, "Unable to post to the supplied executor.", e);
                                }
                            }
                            // Leaving processFrame falls through to releasing the buffer, while
                            // leaving handOffFrame skips the release because the listener now owns
                            // it.
                            handOffFrame: {
                                processFrame: {
                                    // Frames are dropped when the e flag is set, the buffer is
                                    // empty, or it carries codec config data (flag 2).
                                    if (videoCodecCallback.e) {
                                        P.p_2.p(videoCodecCallback.l.a);
                                    } else if (item.size <= 0) {
                                        P.p_2.p(videoCodecCallback.l.a);
                                    } else if ((item.flags & 2) != 0) {
                                        P.p_2.p(videoCodecCallback.l.a);
                                    } else {
                                        Q4.d_2 videoTimebaseConverter = videoCodecCallback.a;
                                        if (videoTimebaseConverter != null) {
                                            long presentationTimeUs = item.presentationTimeUs;
                                            l0.C_2 timeProvider = (l0.C_2) videoTimebaseConverter.v;
                                            // The timebase is detected from the first frame only
                                            // and cached in y for every later frame.
                                            if ((V0_2) videoTimebaseConverter.y == null) {
                                                V0_2 timebase = (V0_2) videoTimebaseConverter.w;
                                                // Detect the actual timebase of the frames from the first timestamp.
                                                detectTimebase: {
                                                    boolean reportMismatch;
                                                    // With the quirk present, detection always runs and
                                                    // a mismatch is never reported.
                                                    if ((CameraUseInconsistentTimebaseQuirk) videoTimebaseConverter.x != null) {
                                                        P.p_2.b0("VideoTimebaseConverter",
                                                                "CameraUseInconsistentTimebaseQuirk is enabled");
                                                        reportMismatch = false;
                                                    } else {
                                                        long uptimeUs = timeProvider.j();
                                                        // When realtime leads uptime by 3 s or less, the two
                                                        // clocks cannot be told apart, so the reported
                                                        // timebase is kept; for example uptime 10.000 s and
                                                        // realtime 10.002 s.
                                                        if (timeProvider.t() - uptimeUs <= 3000000L) {
                                                            break detectTimebase;
                                                        }
                                                        reportMismatch = true;
                                                    }
                                                    long uptimeUs = timeProvider.j();
                                                    // The clock closer to the frame's timestamp wins;
                                                    // for example pts 50,000,000 with realtime
                                                    // 50,010,000 and uptime 20,000,000 gives REALTIME.
                                                    V0_2 detected = Math.abs(presentationTimeUs - timeProvider.t())
                                                            < Math.abs(presentationTimeUs - uptimeUs) ? V0_2.REALTIME
                                                            : V0_2.UPTIME;
                                                    if (reportMismatch && detected != timebase) {
                                                        int sdkInt = Build.VERSION.SDK_INT;
                                                        String socModel = sdkInt >= 31 ? ", SOC: " + Build.SOC_MODEL : "";
                                                        Object[] args = new Object[7];
                                                        args[0] = Build.MANUFACTURER;
                                                        args[1] = Build.MODEL;
                                                        args[2] = Build.HARDWARE;
                                                        args[3] = sdkInt;
                                                        args[4] = socModel;
                                                        args[5] = (V0_2) videoTimebaseConverter.w;
                                                        args[6] = detected;
                                                        P.p_2.r("VideoTimebaseConverter",
                                                                String.format("Detected camera timebase inconsistent. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, Hardware: %s, API Level: %d%s].\nCamera timebase is inconsistent. The timebase reported by the camera is %s, but the actual timebase contained in the frame is detected as %s.",
                                                                        args));
                                                    } else {
                                                        detected.toString();
                                                        P.p_2.p("VideoTimebaseConverter");
                                                    }
                                                    timebase = detected;
                                                }
                                                videoTimebaseConverter.y = timebase;
                                            }
                                            // Ordinal 0 leaves the timestamp as is, ordinal 1
                                            // shifts it by the cached offset, and any other
                                            // ordinal is an error.
                                            int ordinal = ((V0_2) videoTimebaseConverter.y).ordinal();
                                            if (ordinal != 0) {
                                                if (ordinal != 1) {
                                                    throw new AssertionError("Unknown timebase: " + (V0_2) videoTimebaseConverter.y);
                                                }
                                                // An offset of -1 means not yet measured, so the
                                                // measurement runs once per converter.
                                                if (videoTimebaseConverter.u == -1L) {
                                                    // Estimate the realtime-to-uptime offset from the tightest of three samples.
                                                    long bestSpan = Long.MAX_VALUE;
                                                    long offset = 0L;
                                                    // Each sample brackets the realtime read between two
                                                    // uptime reads, and the narrowest bracket gives the
                                                    // least scheduling noise; before 1000, realtime
                                                    // 5000, after 1010 gives 5000 - 1005 = 3995.
                                                    for (int attempt = 0; attempt < 3; attempt++) {
                                                        long before = timeProvider.j();
                                                        long realtimeUs = timeProvider.t();
                                                        long after = timeProvider.j();
                                                        long span = after - before;
                                                        if (attempt == 0 || span < bestSpan) {
                                                            offset = realtimeUs - (before + after >> 1);
                                                            bestSpan = span;
                                                        }
                                                    }
                                                    // The offset is clamped at zero so timestamps are
                                                    // never moved forward.
                                                    videoTimebaseConverter.u = Math.max(0L, offset);
                                                    P.p_2.p("VideoTimebaseConverter");
                                                }
                                                presentationTimeUs -= videoTimebaseConverter.u;
                                            }
                                            item.presentationTimeUs = presentationTimeUs;
                                        }
                                        // Timestamps that do not increase past the last input are
                                        // dropped; f advances even for frames later rejected as
                                        // out of range.
                                        if (item.presentationTimeUs <= videoCodecCallback.f) {
                                            P.p_2.p(videoCodecCallback.l.a);
                                        } else {
                                            videoCodecCallback.f = item.presentationTimeUs;
                                            if (videoCodecCallback.l.w.contains(Long.valueOf(item.presentationTimeUs))) {
                                                // Add up the pause ranges that lie fully before this frame.
                                                l0.z_2 encoder = videoCodecCallback.l;
                                                ArrayDeque pausedRanges = encoder.p;
                                                // Pause ranges are kept in order, and each range
                                                // ending before this frame is added to the total
                                                // paused time and removed; ranges [100,200] and
                                                // [500,650] with pts 700 add 250.
                                                while (!pausedRanges.isEmpty()) {
                                                    Range first = (Range) pausedRanges.getFirst();
                                                    // A range whose upper bound equals the frame's
                                                    // timestamp stays queued.
                                                    if (item.presentationTimeUs <= (Long) first.getUpper()) {
                                                        break;
                                                    }
                                                    pausedRanges.removeFirst();
                                                    long pausedUs = encoder.x;
                                                    long totalPausedUs = encoder.x = (Long) first.getUpper()
                                                            - (Long) first.getLower() + pausedUs;
                                                    "Total paused duration = ".concat(Ea.d_2.J(totalPausedUs));
                                                    P.p_2.p(encoder.a);
                                                }
                                                // The scan stops at the first range starting after
                                                // the frame, relying on the ranges being in
                                                // ascending order.
                                                Iterator iterator = videoCodecCallback.l.p.iterator();
                                                boolean inPauseRange = false;
                                                while (iterator.hasNext()) {
                                                    Range range = (Range) iterator.next();
                                                    if (range.contains(Long.valueOf(item.presentationTimeUs))) {
                                                        inPauseRange = true;
                                                        break;
                                                    }
                                                    if (item.presentationTimeUs < (Long) range.getLower()) {
                                                        break;
                                                    }
                                                }
                                                if (inPauseRange) {
                                                    // The h flag makes the switch into pause run once:
                                                    // notify, possibly suspend, record z and end any
                                                    // pending y work.
                                                    if (!videoCodecCallback.h) {
                                                        P.p_2.p(videoCodecCallback.l.a);
                                                        videoCodecCallback.h = true;
                                                        Executor executor2;
                                                        l0.l_2 videoEncoderCallback2;
                                                        synchronized (videoCodecCallback.l.b) {
                                                            executor2 = videoCodecCallback.l.v;
                                                            videoEncoderCallback2 = videoCodecCallback.l.u;
                                                        }
                                                        Objects.requireNonNull(videoEncoderCallback2);
                                                        executor2.execute(new l0.w_2(videoEncoderCallback2, 0));
                                                        // Suspension happens only in state 3 and only when
                                                        // the quirk lookups allow it.
                                                        if (videoCodecCallback.l.G == 3 && (videoCodecCallback.l.c || j0.a_2.a.m(AudioEncoderIgnoresInputTimestampQuirk.class) == null) && (!videoCodecCallback.l.c || j0.a_2.a.m(VideoEncoderSuspendDoesNotIncludeSuspendTimeQuirk.class) == null)) {
                                                            if (videoCodecCallback.l.g instanceof l0.v_2) {
                                                                ((l0.v_2) videoCodecCallback.l.g).a(false);
                                                            }
                                                            videoCodecCallback.l.j(true);
                                                        }
                                                        videoCodecCallback.l.z = item.presentationTimeUs;
                                                        if (videoCodecCallback.l.y) {
                                                            Future future = videoCodecCallback.l.A_3;
                                                            if (future != null) {
                                                                future.cancel(true);
                                                            }
                                                            videoCodecCallback.l.l();
                                                            videoCodecCallback.l.y = false;
                                                        }
                                                    }
                                                } else if (videoCodecCallback.h) {
                                                    P.p_2.p(videoCodecCallback.l.a);
                                                    videoCodecCallback.h = false;
                                                    // On leaving a pause, a non-key frame sets i so that
                                                    // frames are dropped until the next key frame.
                                                    if (videoCodecCallback.l.c && (item.flags & 1) == 0) {
                                                        videoCodecCallback.i = true;
                                                    }
                                                }
                                                if (videoCodecCallback.h) {
                                                    P.p_2.p(videoCodecCallback.l.a);
                                                } else {
                                                    long j = videoCodecCallback.l.x;
                                                    // The paused total is subtracted before comparing
                                                    // with g, the last output timestamp, so output time
                                                    // stays monotonic.
                                                    long endTime = j > 0 ? item.presentationTimeUs - j : item.presentationTimeUs;
                                                    if (endTime <= videoCodecCallback.g) {
                                                        P.p_2.p(videoCodecCallback.l.a);
                                                        // A dropped key frame still obliges the next
                                                        // accepted frame to be a key frame.
                                                        if (videoCodecCallback.l.c && (item.flags & 1) != 0) videoCodecCallback.i = true;
                                                    } else {
                                                        // When l.c holds, the very first delivered frame
                                                        // must be a key frame.
                                                        if (!videoCodecCallback.d && !videoCodecCallback.i && videoCodecCallback.l.c) videoCodecCallback.i = true;
                                                        if (videoCodecCallback.i) {
                                                            // While waiting for a key frame, a non-key frame
                                                            // triggers h() and its buffer is released.
                                                            if ((item.flags & 1) == 0) {
                                                                P.p_2.p(videoCodecCallback.l.a);
                                                                videoCodecCallback.l.h();
                                                                break processFrame;
                                                            }
                                                            videoCodecCallback.i = false;
                                                        }
                                                        if (!videoCodecCallback.d) {
                                                            videoCodecCallback.d = true;
                                                            String encoderTag = videoCodecCallback.l.a;
                                                            Objects.toString(videoCodecCallback.l.q);
                                                            SystemClock.uptimeMillis();
                                                            SystemClock.elapsedRealtime();
                                                            P.p_2.p(encoderTag);
                                                        }
                                                        long j2 = videoCodecCallback.l.x;
                                                        // Output time is input time minus paused time: pts
                                                        // 1,000,000 with 250,000 paused gives 750,000.
                                                        long newTimestamp = j2 > 0 ? item.presentationTimeUs - j2 : item.presentationTimeUs;
                                                        MediaCodec.BufferInfo bufferInfo = item;
                                                        if (item.presentationTimeUs != newTimestamp) {
                                                            bb.b_2.m(null, newTimestamp > videoCodecCallback.g);
                                                            // A new BufferInfo carries the shifted time, so item
                                                            // keeps the original timestamp that the
                                                            // end-of-stream check compares with w's upper bound.
                                                            MediaCodec.BufferInfo modifiedBufferInfo = new MediaCodec.BufferInfo();
                                                            modifiedBufferInfo.set(item.offset, item.size, newTimestamp, item.flags);
                                                            bufferInfo = modifiedBufferInfo;
                                                        }
                                                        // g advances before the hand-off, so the next frame
                                                        // is compared with this output time.
                                                        videoCodecCallback.g = bufferInfo.presentationTimeUs;
                                                        try {
                                                            videoCodecCallback.b(new l0.h_2(codec, index, bufferInfo), videoEncoderCallback, executor);
                                                            break handOffFrame;
                                                        } catch (MediaCodec.CodecException exception) {
                                                            videoCodecCallback.l.b(1, exception.getMessage(), exception);
                                                            // A codec error ends processing here, so the
                                                            // end-of-stream checks below do not run for this
                                                            // frame.
                                                            return;
                                                        }
                                                    }
                                                }
                                            } else {
                                                P.p_2.p(videoCodecCallback.l.a);
                                                // A frame outside the range w is dropped; past its
                                                // upper bound, any pending y work ends and z records
                                                // the frame time.
                                                if (videoCodecCallback.l.y && item.presentationTimeUs >= ((Long) videoCodecCallback.l.w.getUpper()).longValue()) {
                                                    Future future = videoCodecCallback.l.A_3;
                                                    if (future != null) {
                                                        future.cancel(true);
                                                    }
                                                    videoCodecCallback.l.z = item.presentationTimeUs;
                                                    videoCodecCallback.l.l();
                                                    videoCodecCallback.l.y = false;
                                                }
                                            }
                                        }
                                    }
                                }
                                try {
                                    // Release the buffer to the codec if we have not successfully posted the buffer to the listener.
                                    videoCodecCallback.l.f.releaseOutputBuffer(index, false);
                                } catch (MediaCodec.CodecException exception) {
                                    videoCodecCallback.l.b(1, exception.getMessage(), exception);
                                    return;
                                }
                            }
                            if (!videoCodecCallback.e) {
                                // End of stream (flag 4) is honoured unless k is still set and the
                                // premature end-of-stream quirk is present.
                                if ((item.flags & 4) != 0 && (!videoCodecCallback.k || j0.a_2.a.m(PrematureEndOfStreamVideoQuirk.class) == null)) {
                                    videoCodecCallback.a();
                                } else if (videoCodecCallback.b && videoCodecCallback.l.E && item.presentationTimeUs > ((Long) videoCodecCallback.l.w.getUpper()).longValue()) {
                                    videoCodecCallback.a();
                                }
                            }
                            // k applies only to the first frame that reaches this point.
                            if (videoCodecCallback.k) videoCodecCallback.k = false;
                            return;
                        case 0: case 7: case 8: return;
                        default: throw new IllegalStateException("Unknown state: ".concat(f4.b_2.v(videoCodecCallback.l.G)));
                    }
                }
        }
    }

    public PlayerTask(l0.x_2 target, MediaCodec.BufferInfo key, MediaCodec extra, int bufferIndex) {
        this.kind = 3;
        this.target = target;
        this.key = key;
        this.extra = extra;
        this.bufferIndex = bufferIndex;
    }

    public PlayerTask(l0.z_2 target, int bufferIndex, String key, Throwable extra) {
        this.kind = 2;
        this.target = target;
        this.bufferIndex = bufferIndex;
        this.key = key;
        this.extra = extra;
    }
}
