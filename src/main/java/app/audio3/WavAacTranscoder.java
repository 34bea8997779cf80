/*
 * Parses a WAV file's RIFF chunks into a WavFormat, then streams its PCM data through a MediaCodec
 * AAC encoder into a MediaMuxer. transcodeWavToAac calls parseWavHeader first and uses its
 * dataOffset and dataSize to seek and to bound the reads, all on the calling thread. The encode
 * loop alternates between queuing one input chunk and draining all ready output, starting the
 * muxer on the first format change. On any failure the encoder, muxer and file are released and
 * the error is rethrown.
 */
package app.audio3;

import app.strings.HashCombiner;

import app.concurrent.PriorityThreadFactory;

import kotlin.jvm.internal.Intrinsics;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import kotlin.io.CloseableKt;

import kotlin.text.Charsets;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// reads a 16-bit PCM RIFF/WAVE file and re-encodes it to an .mp4 (AAC-LC), keeping the file's own sample rate
// and channel count; presentation timestamps follow the number of PCM bytes queued so far
public abstract class WavAacTranscoder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(5));

    public static WavFormat parseWavHeader(RandomAccessFile randomAccessFile) throws IOException {
        // The first 12 bytes must read RIFF at offset 0 and WAVE at offset 8; bytes 4 to 7, the
        // overall size, are not checked.
        byte[] header = new byte[12];
        randomAccessFile.seek(0L);
        randomAccessFile.readFully(header);
        Charset charset = Charsets.UTF_8;
        if (!new String(header, 0, 4, charset).equals("RIFF")) {
            throw new IllegalArgumentException("not a RIFF/WAVE file");
        }
        if (!new String(header, 8, 4, charset).equals("WAVE")) {
            throw new IllegalArgumentException("not a RIFF/WAVE file");
        }
        byte[] chunkHeader = new byte[8];
        long dataSize = -1;
        int sampleRate = 0;
        int channelCount = 0;
        long dataOffset = -1;
        // Walks the file chunk by chunk while a full 8-byte header still fits; a later fmt or data
        // chunk overwrites values taken from an earlier one.
        while (randomAccessFile.getFilePointer() + 8 <= randomAccessFile.length()) {
            randomAccessFile.readFully(chunkHeader);
            String chunkId = new String(chunkHeader, 0, 4, Charsets.UTF_8);
            // Masking treats the size as unsigned: bytes FF FF FF FF give 4294967295 instead of
            // -1.
            long chunkSize = ByteBuffer.wrap(chunkHeader, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 4294967295L;
            if (chunkId.equals("fmt ")) {
                // Only the first 16 bytes of fmt are read; the byte rate and block align inside
                // them are skipped.
                byte[] fmtBytes = new byte[16];
                randomAccessFile.readFully(fmtBytes);
                ByteBuffer fmtBuffer = ByteBuffer.wrap(fmtBytes).order(ByteOrder.LITTLE_ENDIAN);
                short audioFormat = fmtBuffer.getShort();
                channelCount = fmtBuffer.getShort();
                int rate = fmtBuffer.getInt();
                fmtBuffer.getInt();
                fmtBuffer.getShort();
                short bitsPerSample = fmtBuffer.getShort();
                // Only uncompressed PCM, format 1, at 16 bits is accepted.
                if (audioFormat != 1 || bitsPerSample != 16) {
                    throw new IllegalArgumentException(HashCombiner.concat("expected 16-bit PCM, got format=", audioFormat, " bits=", bitsPerSample).toString());
                }
                // skip whatever follows the 16 bytes already read from this chunk
                randomAccessFile.seek(randomAccessFile.getFilePointer() + chunkSize - 16);
                sampleRate = rate;
            } else if (chunkId.equals("data")) {
                long filePointer = randomAccessFile.getFilePointer();
                // Clipped to the bytes left in the file, so a truncated file claiming 1000000 data
                // bytes with 600000 left yields 600000.
                dataSize = Math.min(chunkSize, randomAccessFile.length() - filePointer);
                // Chunks are padded to even length: a 101-byte chunk is followed by a pad byte, so
                // the next header starts 102 bytes on.
                randomAccessFile.seek(randomAccessFile.getFilePointer() + chunkSize + (chunkSize & 1));
                dataOffset = filePointer;
            } else {
                randomAccessFile.seek(randomAccessFile.getFilePointer() + chunkSize + (chunkSize & 1));
            }
        }
        // All four values must have been found, so a file without fmt or with an empty data chunk
        // is rejected.
        if (sampleRate <= 0 || channelCount <= 0 || dataOffset < 0 || dataSize <= 0) {
            throw new IllegalArgumentException("incomplete WAV header");
        }
        return new WavFormat(sampleRate, channelCount, dataOffset, dataSize);
    }

    public static void transcodeWavToAac(int bitrate, String wavPath, String outputMp4Path) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(new File(wavPath), "r");
        try {
            WavFormat wavFormat = parseWavHeader(randomAccessFile);
            int channelCount = wavFormat.channelCount;
            int sampleRate = wavFormat.sampleRate;
            // Positions the file at the PCM samples before the first read in the loop.
            randomAccessFile.seek(wavFormat.dataOffset);
            MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
            // Profile 2 is AAC-LC; the max-input-size set below leaves room above the 32768-byte
            // chunks the loop reads.
            mediaFormat.setInteger("aac-profile", 2);
            mediaFormat.setInteger("bitrate", bitrate);
            mediaFormat.setInteger("max-input-size", 65536);
            MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            Intrinsics.checkNotNullExpressionValue(encoder, "createEncoderByType(...)");
            boolean muxerStarted = false;
            MediaMuxer mediaMuxer;
            try {
                // Output format 0 is MPEG-4; if the muxer cannot be created, the encoder is
                // released before the error propagates.
                mediaMuxer = new MediaMuxer(outputMp4Path, 0);
            } catch (Throwable error) {
                encoder.release();
                throw error;
            }
            try {
                // Flag 1 configures the codec as an encoder.
                encoder.configure(mediaFormat, null, null, 1);
                encoder.start();
                long sampleRateLong = sampleRate;
                // PCM takes 2 bytes per sample per channel, so 44100 Hz stereo gives 176400 bytes
                // per second, and after 88200 queued bytes the next timestamp is 500000
                // microseconds.
                long bytesPerSecond = 2 * channelCount * sampleRateLong;
                long bytesRemaining = wavFormat.dataSize;
                byte[] readBuffer = new byte[32768];
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                long bytesQueued = 0;
                boolean outputDone = false;
                boolean inputDone = false;
                int trackIndex = -1;
                int framesWritten = 0;
                while (!outputDone) {
                    boolean fedInput = false;
                    if (!inputDone) {
                        int inputIndex = encoder.dequeueInputBuffer(0L);
                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
                            Intrinsics.checkNotNull(inputBuffer);
                            ((Buffer) inputBuffer).clear();
                            // Each chunk is bounded by the data left, the codec buffer's room and
                            // the read buffer size; zero means the data is used up.
                            int chunkSize = (int) Math.min(bytesRemaining, Math.min(inputBuffer.remaining(), 32768));
                            if (chunkSize <= 0) {
                                // flag 4: end of stream
                                encoder.queueInputBuffer(inputIndex, 0, 0, (bytesQueued * 1000000) / bytesPerSecond, 4);
                                inputDone = true;
                                fedInput = true;
                            } else {
                                randomAccessFile.readFully(readBuffer, 0, chunkSize);
                                inputBuffer.put(readBuffer, 0, chunkSize);
                                encoder.queueInputBuffer(inputIndex, 0, chunkSize, (bytesQueued * 1000000) / bytesPerSecond, 0);
                                long chunkLength = chunkSize;
                                bytesRemaining -= chunkLength;
                                bytesQueued += chunkLength;
                                fedInput = true;
                            }
                        }
                    }
                    // wait a little for output only when no input could be queued
                    long timeoutUs = fedInput ? 0L : 10000L;
                    while (!outputDone) {
                        int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
                        // -1: no output yet, -2: output format changed
                        if (outputIndex == -1) {
                            break;
                        }
                        if (outputIndex == -2) {
                            if (muxerStarted) {
                                throw new IllegalStateException("output format changed twice");
                            }
                            // The track can be added and the muxer started only once, from the
                            // format the encoder reports.
                            trackIndex = mediaMuxer.addTrack(encoder.getOutputFormat());
                            mediaMuxer.start();
                            muxerStarted = true;
                        } else if (outputIndex >= 0) {
                            ByteBuffer outputBuffer = encoder.getOutputBuffer(outputIndex);
                            Intrinsics.checkNotNull(outputBuffer);
                            // flag 2: codec config data, not written as a sample
                            if ((bufferInfo.flags & 2) == 0 && bufferInfo.size > 0) {
                                if (!muxerStarted) {
                                    throw new IllegalStateException("encoder produced data before format");
                                }
                                ((Buffer) outputBuffer).position(bufferInfo.offset);
                                ((Buffer) outputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                                mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
                                framesWritten++;
                            }
                            // Each dequeued buffer goes back to the codec, whether or not it was
                            // written.
                            encoder.releaseOutputBuffer(outputIndex, false);
                            // The end-of-stream flag queued with the last input comes back on the
                            // final output buffer and ends both loops.
                            if ((bufferInfo.flags & 4) != 0) {
                                outputDone = true;
                            }
                        }
                        // Only the first poll in a pass may wait; later ones return at once.
                        timeoutUs = 0;
                    }
                }
                // Input that produced no samples counts as a failure rather than an empty file.
                if (framesWritten <= 0) {
                    throw new IllegalStateException("no AAC frame was written");
                }
                mediaMuxer.stop();
            } catch (Throwable error) {
                try {
                    encoder.stop();
                } catch (Throwable ignored) {
                }
                encoder.release();
                if (muxerStarted) {
                    try {
                        mediaMuxer.stop();
                    } catch (Throwable ignored) {
                    }
                }
                mediaMuxer.release();
                throw error;
            }
            // On success the muxer has already been stopped; here the encoder is stopped and both
            // objects are released.
            try {
                encoder.stop();
            } catch (Throwable ignored) {
            }
            encoder.release();
            mediaMuxer.release();
        } catch (Throwable failure) {
            try {
                throw failure;
            } catch (Throwable rethrown) {
                // closeFinally closes the file and, if closing also fails, adds that error as
                // suppressed to the original one, which is then rethrown.
                CloseableKt.closeFinally(randomAccessFile, failure);
                throw rethrown;
            }
        }
        // The file is closed here only on the success path; on failure it was closed above.
        randomAccessFile.close();
    }
}
