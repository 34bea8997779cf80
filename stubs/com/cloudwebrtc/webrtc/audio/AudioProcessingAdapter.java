package com.cloudwebrtc.webrtc.audio;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for flutter_webrtc's audio processing stage (the plugin's Android code is served by
 * no registry): the frame processor contract that a call-audio tap (app.audio3.CallAudioTap)
 * implements, and the stage that hands each frame WebRTC gives it (process) to the processors added.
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

    private final List<ExternalAudioFrameProcessing> processors = new ArrayList<>();

    public void addProcessor(ExternalAudioFrameProcessing processor) {
        synchronized (processors) {
            processors.add(processor);
        }
    }

    /** One frame of the stage, as WebRTC's audio thread delivers it: each processor gets it in turn. */
    public void process(int numBands, int numFrames, ByteBuffer buffer) {
        synchronized (processors) {
            for (ExternalAudioFrameProcessing processor : processors) {
                processor.process(numBands, numFrames, buffer);
            }
        }
    }
}
