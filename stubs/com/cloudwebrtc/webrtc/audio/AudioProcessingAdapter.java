package com.cloudwebrtc.webrtc.audio;

import java.nio.ByteBuffer;

/**
 * Stands in for flutter_webrtc's audio processing stage (the plugin's Android code is served by
 * no registry). Only what the app uses: the frame processor contract that a call-audio tap
 * (app.audio3.CallAudioTap) implements.
 */
public class AudioProcessingAdapter {
    /**
     * A processor fed with the audio of one stage: initialize once with the stream's rate and
     * channel count, process per 10 ms frame (buffer holds the float samples of numFrames frames
     * split in numBands bands), reset when the rate changes.
     */
    public interface ExternalAudioFrameProcessing {
        void initialize(int sampleRateHz, int numChannels);

        void process(int numBands, int numFrames, ByteBuffer buffer);

        void reset(int newRateHz);
    }
}
