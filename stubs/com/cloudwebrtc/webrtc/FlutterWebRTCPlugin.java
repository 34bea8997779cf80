package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.audio.AudioProcessingController;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Stands in for flutter_webrtc's plugin class (the plugin's Android code is served by no registry), as far as the app
 * reaches it: the plugin instance of the running engine (sharedSingleton) and its audio processing controller, whose
 * capture and render stages a call's audio passes through. It sets up no WebRTC channels and moves no media.
 */
public class FlutterWebRTCPlugin implements FlutterPlugin {
    /** The plugin attached to the app's engine, or null before. */
    public static FlutterWebRTCPlugin sharedSingleton;
    private AudioProcessingController audioProcessingController;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        sharedSingleton = this;
        audioProcessingController = new AudioProcessingController();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        sharedSingleton = null;
    }

    public AudioProcessingController getAudioProcessingController() {
        return audioProcessingController;
    }
}
