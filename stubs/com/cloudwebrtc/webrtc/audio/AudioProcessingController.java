package com.cloudwebrtc.webrtc.audio;

/**
 * Stands in for flutter_webrtc's audio processing controller (the plugin's Android code is served
 * by no registry), which owns the capture and render processing stages of a call. The app only
 * holds a reference to it (app.audio3.CallAudioTapChannel).
 */
public class AudioProcessingController {
}
