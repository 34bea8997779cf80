/*
 * Converts each float audio frame handed in by a WebRTC processing stage into 16-bit PCM and posts
 * it to the owner's main-thread handler as a map of capture flag, rate and bytes. Frames are
 * dropped while the owner has no event sink, so conversion happens only while something listens;
 * initialize and reset do nothing.
 */
package app.audio3;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import media.exoplayer.mediacodec.DispatchTask;

import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;

// taps an audio processing stage and posts each frame, converted to 16-bit PCM, to the owner's event sink
public final class CallAudioTap implements AudioProcessingAdapter.ExternalAudioFrameProcessing {
    public final CallAudioTapChannel owner;

    /**
     * True for the capture-side tap and false for the render side; sent with each frame under
     * "capture".
     */
    public final boolean captureEnabled;

    public CallAudioTap(CallAudioTapChannel owner, boolean captureEnabled) {
        this.owner = owner;
        this.captureEnabled = captureEnabled;
    }

    @Override
    public void initialize(int sampleRateHz, int numChannels) {
    }

    @Override
    public void process(int numBands, int numFrames, ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Checked once per frame; a null sink drops the frame before any conversion.
        if (this.owner.eventSink != null) {
            if (numFrames <= 0) {
                return;
            }
            try {
                // Duplicating leaves the caller's buffer position and limit untouched while the
                // float view is read.
                FloatBuffer samples = buffer.duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
                // Reads at most numFrames floats, fewer if the buffer holds less.
                int sampleCount = Math.min(numFrames, samples.remaining());
                if (sampleCount <= 0) {
                    return;
                }
                byte[] pcm = new byte[sampleCount * 2];
                ShortBuffer pcmShorts = ByteBuffer.wrap(pcm).order(ByteOrder.nativeOrder()).asShortBuffer();
                for (int i = 0; i < sampleCount; i++) {
                    float sample = samples.get();
                    // Samples are treated as already on the 16-bit scale and clamped: 40000.0
                    // becomes 32767, and -1.5 rounds to -1.
                    pcmShorts.put(sample >= 32767.0f ? Short.MAX_VALUE : sample <= -32768.0f ? Short.MIN_VALUE : (short) Math.round(sample));
                }
                // frames per 10 ms chunk times 100 gives the sample rate
                Map event = MapsKt.mapOf(new Pair[]{new Pair("capture", Boolean.valueOf(this.captureEnabled)), new Pair("rate", Integer.valueOf(sampleCount * 100)), new Pair("pcm", pcm)});
                CallAudioTapChannel channel = this.owner;
                channel.mainHandler.post(new DispatchTask(18, channel, event));
            } catch (Throwable error) {
                // Failures are logged and swallowed so the audio stage keeps running.
                Log.w("CallAudioTap", "process tap failed", error);
            }
        }
    }

    @Override
    public void reset(int newRateHz) {
    }
}
