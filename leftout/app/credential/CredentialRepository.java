package app.credential;

import app.dispatch.TaskRunnable;

import app.camera.imaging.PipelineDispatcher;

import format.WatchdogVerdict;
import format.TrackFormat;
import format.ImageSpecBuilder;
import format.ImageSpec;
import format.ColorSpace;
import format.Uuids;

import audio.VpnDriver;
import audio.AudioSinkHost;
import audio.ErrorNotifier;

import core.ErrorMapper;
import core.EncodeSession;

import receiver.Logger;

import app.autofill.AutofillCredentialRow;

import app.platform2.PlatformSupport;

import app.db.AppDatabasePathResolver;

import app.graphics.ConnectivityProbe;

import mediacodec.CodecAdapter;

import source.ExtractorOutput;
import source.SampleHolder;
import source.TrackGroups;

import playback.Period;
import playback.Renderer;
import playback.LruCache;

import crypto.CryptoInfo;
import crypto.CryptoSession;

import pool.ByteArrayPool;

import curve.ScalarSource;
import curve.FieldArithmetic;

import load.Encoder;
import load.Options;

import header.DataSource;
import header.EndOfStreamException;

import sink.FrameSink;

import channel.CommandHandler;
import channel.CommandCall;
import channel.MethodResultCallback;

import concurrent.StreamListener;

import seek.SampleQueue;

import events.MediaEvent;
import events.EventCallbacks;

import adapter.PipelineAdapter;

import device.Registry;

import runtime.Intrinsics;

import collections.EmptyList;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.autofill.AutofillManager;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Every method casts the single delegate field to the type it needs (SQLiteDatabase, Period,
 * MediaCodec, InputStream and others), so an instance works only for the methods that match what
 * its constructor stored; any other call fails with a ClassCastException.
 */
public final class CredentialRepository implements Encoder, StateLogger, DataSource, FrameSink, ExtractorOutput, CommandHandler, CodecAdapter, StreamListener {
    public Object delegate;

    public CredentialRepository(Object dispatcher) {
        this.delegate = dispatcher;
    }

    @Override
    public void start() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void release() {
    }

    @Override
    public void shutdown() {
    }


    /**
     * Any kind other than 6, 18 or 20 stores a PipelineDispatcher. For kind 6, a missing registry
     * entry leaves the delegate null, which getTrimmedJpegLength reads as "no trimming".
     */
    public CredentialRepository(int kind) {
        switch (kind) {
            case 6:
                this.delegate = (LargeJpegImageQuirk) Registry.quirks.get(LargeJpegImageQuirk.class);
                return;
            case 18:
                this.delegate = new LruCache(5, 1.0F, false);
                return;
            case 20:
                this.delegate = new SparseArray<>();
                return;
            default:
                this.delegate = new PipelineDispatcher(29);
                return;
        }
    }

    public CredentialRepository() {
    }


    // Returns the offset just past the EOI marker that follows the SOS segment, or the full length if none is found.
    public int getTrimmedJpegLength(byte[] bytes) {
        // Trimming is attempted only when the quirk is present and either the device is a listed
        // Samsung model, LargeJpegImageQuirk.e() holds, or the data exceeds 10,000,000 bytes.
        // Otherwise the full length is returned.
        if ((LargeJpegImageQuirk) this.delegate != null && ("Samsung".equalsIgnoreCase(Build.BRAND)
                && LargeJpegImageQuirk.a.contains(Build.MODEL.toUpperCase(Locale.US)) || LargeJpegImageQuirk.e()
                || bytes.length > 10000000)) {
            int offset = 2;
            int end = -1;
            // The scan starts at 2, past the start-of-image marker, and needs 4 bytes for each
            // marker plus its length. A position that does not hold 0xFF (-1) stops the scan, and
            // the full length is returned.
            search:
            while (offset + 4 <= bytes.length) {
                byte marker = bytes[offset];
                if (marker != -1) {
                    break;
                }
                int position = offset + 2;
                // The segment length is big-endian and counts its own 2 bytes but not the marker.
                int segmentLength = (bytes[position] & 0xff) << 8 | bytes[offset + 3] & 0xff;
                // After the start-of-scan marker (0xDA) the data has no length framing, so it is
                // searched byte by byte for 0xFF 0xD9.
                if (bytes[offset + 1] == -38) {
                    while (true) {
                        int next = position + 2;
                        if (next > bytes.length) {
                            break search;
                        }
                        if (bytes[position] == -1 && bytes[position + 1] == -39) {
                            end = next;
                            break search;
                        }
                        position++;
                    }
                }
                // Example: a segment at offset 2 with length 16 puts the next marker at 2 + 16 + 2
                // = 20.
                offset += segmentLength + 2;
            }
            if (end != -1) {
                return end;
            }
            return bytes.length;
        }
        return bytes.length;
    }

    public void notifyViewVisibilityChanged(View view, int virtualId, boolean isVisible) {
        // Below API 27 this does nothing.
        if (Build.VERSION.SDK_INT >= 27) {
            ((AutofillManager) this.delegate).notifyViewVisibilityChanged(view, virtualId, isVisible);
        }
    }

    /**
     * Each prepared queue decrements pendingCount. Only the call that brings it to zero builds the
     * combined groups, in renderer order, and notifies the listener. The first pass only sizes the
     * array.
     */
    public void onSampleQueuePrepared() {
        Period period = (Period) this.delegate;
        if (--period.pendingCount > 0) {
            return;
        }
        Renderer[] renderers = period.renderers;
        int total = 0;
        for (Renderer renderer : renderers) {
            renderer.ensurePrepared();
            total += renderer.trackGroups.length;
        }
        TrackFormat[] groups = new TrackFormat[total];
        Renderer[] renderers2 = period.renderers;
        int index = 0;
        for (Renderer renderer : renderers2) {
            renderer.ensurePrepared();
            int count = renderer.trackGroups.length;
            int j = 0;
            while (j < count) {
                renderer.ensurePrepared();
                groups[index] = renderer.trackGroups.get(j);
                j++;
                index++;
            }
        }
        period.trackGroups = new TrackGroups(groups);
        period.listener.onPrepared(period);
    }

    public EventCallbacks getCallbacks() {
        return (EventCallbacks) this.delegate;
    }

    public int getTrackTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void onEvent(MediaEvent event) {
    }

    public void onEventStream(MediaEvent stream) {
    }

    @Override
    public long clampPosition(long us) {
        return 1L;
    }

    @Override
    public long adjustTimestamp(long ruid, long nowUs) {
        return nowUs;
    }

    @Override
    public long getPresentationUs(long ruid, long us) {
        return -9223372036854775807L;
    }

    @Override
    public long getOffsetUs(long base, long us) {
        return 0L;
    }

    @Override
    public long getOffsetUs2(long base2, long us2) {
        return 0L;
    }

    @Override
    public long computeDelay(long durationUs, long absolutePositionUs) {
        return 1L;
    }

    @Override
    public long seekToUs(long us) {
        return 0L;
    }

    @Override
    public SampleQueue getTrackOutput(long uuid) {
        return (SampleQueue) this.delegate;
    }

    @Override
    public void onSampleReleased(SampleHolder track) {
        Period period = (Period) this.delegate;
        period.listener.onSampleReleased(period);
    }

    public UUID getDefaultUuid() {
        return Uuids.DEFAULT;
    }

    public void reportAudioSinkError(Exception e) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", e);
        VpnDriver vpnDriver = (VpnDriver) this.delegate;
        AudioSinkHost audioSinkHost = vpnDriver.audioSink;
        Handler handler = audioSinkHost.handler;
        // Without a handler the error is only logged.
        if (handler != null) {
            handler.post(new ErrorNotifier(audioSinkHost, e, 8));
        }
    }

    public boolean supportsMimeType(String mimeType) {
        return false;
    }

    @Override
    public void submitBitmap(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        EncodeSession session = (EncodeSession) this.delegate;
        session.quality = 50;
        ImageSpecBuilder builder = new ImageSpecBuilder();
        builder.height = bitmap.getHeight();
        builder.width = bitmap.getWidth();
        builder.mimeType = WatchdogVerdict.forMimeType("image/raw");
        builder.quality = ColorSpace.DEFAULT;
        ImageSpec spec = new ImageSpec(builder);
        ImageSpec outputSpec;
        // The SDK check must come before hasGainmap, which exists only from API 34. The callback
        // receives the raw input spec, while the task gets the spec that may have been switched to
        // jpeg_r.
        if (((EncodeSession) this.delegate).hdrEnabled && Build.VERSION.SDK_INT >= 34 && bitmap.hasGainmap()) {
            ImageSpecBuilder builder2 = spec.toBuilder();
            builder2.mimeType = WatchdogVerdict.forMimeType("image/jpeg_r");
            outputSpec = new ImageSpec(builder2);
        } else {
            outputSpec = spec;
        }
        try {
            ((EncodeSession) this.delegate).callback.onOutputFormat(2, spec);
            ((EncodeSession) this.delegate).executor.submit(new TaskRunnable(this, bitmap, outputSpec, 22));
        } catch (RuntimeException e) {
            ((EncodeSession) this.delegate).callback.onError(ErrorMapper.mapError(e, 1000));
        }
    }

    @Override
    public void reportError(Throwable t) {
        ((EncodeSession) this.delegate).callback.onError(ErrorMapper.mapError(t, 2000));
    }

    @Override
    public void setParameters(Bundle params) {
        ((MediaCodec) this.delegate).setParameters(params);
    }

    @Override
    public void queueInputBuffer(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.delegate).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public void queueSecureInput(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags) {
        ((MediaCodec) this.delegate).queueSecureInputBuffer(index, 0, cryptoInfo.iv, presentationTimeUs, flags);
    }

    public CryptoSession getCurrentCrypto() {
        return null;
    }

    @Override
    public long getLatencyUs() {
        return 0L;
    }

    @Override
    public void onMethodCall(CommandCall call, MethodResultCallback result) {
        if ("check".equals(call.method)) {
            ConnectivityProbe probe = (ConnectivityProbe) this.delegate;
            ConnectivityManager connectivityManager = probe.connectivity;
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
            result.success(ConnectivityProbe.transportNames(caps));
            return;
        }
        result.notImplemented();
    }

    @Override
    public CaptureTask createHandler(LoaderRegistry registry) {
        return new PipelineAdapter((PipelineDispatcher) this.delegate);
    }

    /**
     * The 64 KiB buffer borrowed from the pool is always returned, even when an exception
     * propagates. The input stream is not closed here. An IOException gives false and leaves any
     * partly written file in place. Closing the output a second time after success has no effect.
     */
    @Override
    public boolean writeStream(Object obj, File file, Options options) {
        InputStream is = (InputStream) obj;
        ByteArrayPool pool = (ByteArrayPool) this.delegate;
        byte[] buffer = (byte[]) pool.get(65536, byte[].class);
        OutputStream os = null;
        boolean success = false;
        try {
            try {
                os = new FileOutputStream(file);
                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) break;
                    os.write(buffer, 0, read);
                }
                os.close();
                success = true;
            } catch (IOException e) {
                Log.isLoggable("StreamEncoder", 3);
            }
        } catch (Throwable th) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e2) {
                }
            }
            pool.put(buffer);
            throw th;
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e4) {
            }
        }
        pool.put(buffer);
        return success;
    }

    /**
     * Big-endian: bytes 0x01 0x02 give 258. The end of the stream at either byte throws.
     */
    @Override
    public int readUInt16() throws IOException {
        return readUInt8() << 8 | readUInt8();
    }

    @Override
    public short readUInt8() throws IOException {
        int read = ((InputStream) this.delegate).read();
        if (read == -1) {
            throw new EndOfStreamException();
        }
        return (short) read;
    }

    /**
     * Returns fewer than length bytes when the stream ends early, and throws only when nothing was
     * read. A length of 0 returns 0.
     */
    @Override
    public int read(int length, byte[] buffer) throws IOException {
        int total = 0;
        int count = 0;
        for (; total < length; total += count) {
            count = ((InputStream) this.delegate).read(buffer, total, length - total);
            if (count == -1) {
                break;
            }
        }
        if (total == 0 && count == -1) {
            throw new EndOfStreamException();
        }
        return total;
    }

    /**
     * InputStream.skip may return 0 before the end of the stream, so a single read() tells a stall
     * from the end. The result is the number of bytes actually skipped, and a negative request
     * skips nothing.
     */
    @Override
    public long skip(long total) throws IOException {
        InputStream stream = (InputStream) this.delegate;
        if (total < 0L) {
            return 0L;
        }
        long remaining;
        long skipped;
        for (remaining = total; remaining > 0L; remaining -= skipped) {
            skipped = stream.skip(remaining);
            if (skipped <= 0L) {
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1L;
            }
        }
        return total - remaining;
    }

}
