package com.cloudwebrtc.webrtc.audio;

/**
 * Stands in for flutter_webrtc's audio processing controller (the plugin's Android code is served
 * by no registry), which owns the capture and render processing stages of a call: WebRTC feeds the
 * captured microphone audio through capturePostProcessing and the received audio through
 * renderPreProcessing before playing it.
 */
public class AudioProcessingController {
    public final AudioProcessingAdapter capturePostProcessing = new AudioProcessingAdapter();

    public final AudioProcessingAdapter renderPreProcessing = new AudioProcessingAdapter();
}
