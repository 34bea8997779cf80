/*
 * Two Runnables for an AudioPlayer. Kind 0 decodes the player's file once to build a loudness
 * waveform of visualSampleCount buckets, then publishes it. Any other kind is the periodic tick
 * scheduled by play(), which publishes the current position. The waveform work holds the lock only
 * briefly to read mediaPlayer, decodes without it, and takes it again only to store and publish
 * the result. A failure at any step leaves the result empty, and an empty result is never
 * published.
 */
package app.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import audio.WaveformAccumulator;

import http.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class PlayerTask2 implements Runnable {
    public final int kind;
    public final AudioPlayer player;

    public PlayerTask2(AudioPlayer player, int i) {
        this.kind = i;
        this.player = player;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AudioPlayer audioPlayer = this.player;
                // Nothing to do when the waveform is off or already built. The field is volatile,
                // so it is read without the lock.
                if (audioPlayer.config.visualSampleCount <= 0 || audioPlayer.waveform != null) {
                    return;
                }
                ReentrantLock reentrantLock = audioPlayer.lock;
                reentrantLock.lock();
                MediaPlayer mediaPlayer;
                try {
                    mediaPlayer = audioPlayer.mediaPlayer;
                } finally {
                    reentrantLock.unlock();
                }
                // A player that was never prepared, or has been released, gets no waveform.
                if (mediaPlayer == null) {
                    return;
                }
                PlayerConfig playerConfig = audioPlayer.config;
                String str = playerConfig.path;
                int i = playerConfig.visualSampleCount;
                // Stays empty unless every step below succeeds; each failure breaks out of the
                // labelled block after releasing what it opened.
                List waveform = kotlin.collections.EmptyList.INSTANCE;
                extraction: {
                    // A missing file is skipped early instead of letting setDataSource fail.
                    if (i > 0 && new File(str).exists()) {
                        MediaExtractor mediaExtractor = new MediaExtractor();
                        try {
                            mediaExtractor.setDataSource(str);
                        } catch (Exception unused) {
                            mediaExtractor.release();
                            break extraction;
                        }
                        int trackCount = mediaExtractor.getTrackCount();
                        int i2 = 0;
                        int i3 = 0;
                        String str2;
                        MediaFormat mediaFormat;
                        // Select the first audio track.
                        while (true) {
                            // The mime string is reset for each track, so a track without one
                            // counts as empty and is skipped.
                            str2 = "";
                            if (i3 >= trackCount) {
                                i3 = -1;
                                mediaFormat = null;
                                break;
                            }
                            mediaFormat = mediaExtractor.getTrackFormat(i3);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaFormat, "getTrackFormat(...)");
                            String string = mediaFormat.getString("mime");
                            if (string != null) {
                                str2 = string;
                            }
                            if (kotlin.text.StringsKt.startsWith(str2, "audio/", false)) {
                                mediaExtractor.selectTrack(i3);
                                break;
                            }
                            i3++;
                        }
                        // Without an audio track there is nothing to decode.
                        if (i3 == -1 || mediaFormat == null) {
                            mediaExtractor.release();
                            break extraction;
                        }
                        MediaCodec mediaCodec;
                        try {
                            // The decoder is created for the selected track's own mime type; if
                            // creation fails, extraction ends.
                            mediaCodec = MediaCodec.createDecoderByType(str2);
                        } catch (Exception unused2) {
                            mediaExtractor.release();
                            break extraction;
                        }
                        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaCodec);
                        Long valueOf;
                        try {
                            if (mediaFormat.containsKey("durationUs")) {
                                valueOf = Long.valueOf(mediaFormat.getLong("durationUs"));
                            } else {
                                valueOf = null;
                            }
                        } catch (Exception unused3) {
                            valueOf = null;
                        }
                        // j is the number of samples per bucket across all channels. It stays 1
                        // when the duration or sample rate is missing, or when the computed value
                        // is below 1.
                        long j = 1L;
                        if (valueOf != null) {
                            long longValue = valueOf.longValue();
                            Integer num;
                            try {
                                if (mediaFormat.containsKey("sample-rate")) {
                                    num = Integer.valueOf(mediaFormat.getInteger("sample-rate"));
                                } else {
                                    num = null;
                                }
                            } catch (Exception unused4) {
                                num = null;
                            }
                            if (num != null) {
                                int intValue = num.intValue();
                                Integer num2;
                                try {
                                    if (mediaFormat.containsKey("channel-count")) {
                                        num2 = Integer.valueOf(mediaFormat.getInteger("channel-count"));
                                    } else {
                                        num2 = null;
                                    }
                                } catch (Exception unused5) {
                                    num2 = null;
                                }
                                // Mono is assumed when the format gives no channel count.
                                int intValue2 = num2 != null ? num2.intValue() : 1;
                                if (longValue > 0L && intValue > 0 && intValue2 > 0) {
                                    // Number of decoded samples that fall into one visual bucket.
                                    long j2 = (long) (longValue / 1000000.0d * intValue * intValue2 / i);
                                    // For example, 3,000,000 µs at 44,100 Hz in stereo with 100
                                    // buckets gives 3.0 × 44100 × 2 / 100 = 2646 samples per
                                    // bucket.
                                    if (j2 >= 1L) {
                                        j = j2;
                                    }
                                }
                            }
                        }
                        // The counts, sumSquares and sampleCount fields of this accumulator are
                        // read below, after extractWaveform has filled them.
                        WaveformAccumulator serviceInterface = new WaveformAccumulator(i, j);
                        try {
                            mediaCodec.configure(mediaFormat, null, null, 0);
                            mediaCodec.start();
                            Helpers.extractWaveform(mediaExtractor, mediaCodec, serviceInterface);
                        } catch (Exception unused6) {
                            break extraction;
                        } finally {
                            try {
                                mediaCodec.stop();
                            } catch (Exception unused7) {
                            }
                            mediaCodec.release();
                            mediaExtractor.release();
                        }
                        long[] jArr = serviceInterface.counts;
                        int i4 = serviceInterface.bucketCount;
                        // If no samples were decoded at all, the waveform stays empty.
                        if (serviceInterface.sampleCount != 0L) {
                            int i5 = i4 - 1;
                            int i6 = i5;
                            int usedCount;
                            // Count of buckets up to the last one that received samples.
                            while (true) {
                                if (-1 >= i6) {
                                    usedCount = 0;
                                    break;
                                }
                                if (jArr[i6] > 0L) {
                                    usedCount = i6 + 1;
                                    break;
                                }
                                i6--;
                            }
                            if (usedCount != 0) {
                                float[] fArr = new float[i4];
                                for (int i7 = 0; i7 < i4; i7++) {
                                    // When trailing buckets got no samples, the used part is
                                    // stretched across all buckets. With 100 buckets and usedCount
                                    // 80, output 50 reads bucket 50 × 80 / 100 = 40.
                                    int i8 = usedCount >= i4 ? i7 : (int) ((long) i7 * usedCount / i4);
                                    // Keeps the index within the last bucket.
                                    if (i8 > i5) {
                                        i8 = i5;
                                    }
                                    long j3 = jArr[i8];
                                    // Each value is its bucket's root mean square, and an empty
                                    // bucket gives 0.
                                    fArr[i7] = j3 == 0L ? 0.0f : (float) Math.sqrt(serviceInterface.sumSquares[i8] / j3);
                                }
                                Float valueOf2;
                                if (i4 == 0) {
                                    valueOf2 = null;
                                } else {
                                    // Finds the peak value over all buckets.
                                    float f = fArr[0];
                                    if (1 <= i5) {
                                        int i9 = 1;
                                        while (true) {
                                            f = Math.max(f, fArr[i9]);
                                            if (i9 == i5) {
                                                break;
                                            }
                                            i9++;
                                        }
                                    }
                                    valueOf2 = Float.valueOf(f);
                                }
                                if (valueOf2 != null) {
                                    float floatValue = valueOf2.floatValue();
                                    // The peak becomes the divisor, clamped to 0.045–1.0. A quiet
                                    // file with peak 0.02 is divided by 0.045 and tops out near
                                    // 0.44, while a peak of 0.8 scales the loudest bucket to 1.
                                    float min = Math.min(Math.max(Math.max(floatValue, 0.045f), 0.045f), 1.0f);
                                    ArrayList arrayList2 = new ArrayList(i4);
                                    waveform = arrayList2;
                                    while (i2 < i4) {
                                        arrayList2.add(Float.valueOf(fArr[i2] / min));
                                        i2++;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!waveform.isEmpty()) {
                    AudioPlayer audioPlayer2 = this.player;
                    ReentrantLock reentrantLock2 = audioPlayer2.lock;
                    reentrantLock2.lock();
                    try {
                        // A player released during decoding gets no waveform.
                        if (audioPlayer2.mediaPlayer != null) {
                            // Stored before publishing, so later kind-0 runs return at once. Mask
                            // 14 sends the list with the state, but only when no seek is queued.
                            audioPlayer2.waveform = waveform;
                            AudioPlayer.publishState$default(audioPlayer2, waveform, 14);
                        }
                    } finally {
                        reentrantLock2.unlock();
                    }
                }
                return;
            default:
                AudioPlayer audioPlayer3 = this.player;
                ReentrantLock reentrantLock3 = audioPlayer3.lock;
                reentrantLock3.lock();
                try {
                    MediaPlayer mediaPlayer2 = audioPlayer3.mediaPlayer;
                    // Publishes only while playing and before the end. The completion listener
                    // reports the final ENDED state, pause() sends its own snapshot, and mask 15
                    // skips ticks while seeks are queued.
                    if (mediaPlayer2 != null && mediaPlayer2.isPlaying() && mediaPlayer2.getCurrentPosition() < mediaPlayer2.getDuration()) {
                        AudioPlayer.publishState$default(audioPlayer3, null, 15);
                    }
                    return;
                } finally {
                    reentrantLock3.unlock();
                }
        }
    }
}
