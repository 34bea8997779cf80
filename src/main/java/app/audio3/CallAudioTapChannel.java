package app.audio3;

import android.os.Handler;
import android.os.Looper;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.EventChannel;

// holds the event sink that tapped audio frames are posted to, together with the processing controller and taps
public final class CallAudioTapChannel implements StreamHandler {
    public AudioProcessingController audioProcessingController;

    public CallAudioTap captureTap;

    public CallAudioTap renderTap;

    /**
     * Volatile because onListen and onCancel write it while process reads it on the thread that
     * calls process.
     */
    public volatile EventSink eventSink;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onListen(Object arguments, EventSink eventSink) {
        this.eventSink = (EventSink) eventSink;
        attach();
    }

    /**
     * Puts the capture and render taps on flutter_webrtc's audio processing once its plugin runs
     * (WebRTC's capture post-processing and render pre-processing stages); they stay there and
     * post frames only while Dart listens.
     */
    public void attach() {
        FlutterWebRTCPlugin webrtc = FlutterWebRTCPlugin.sharedSingleton;
        if (this.audioProcessingController != null || webrtc == null || webrtc.getAudioProcessingController() == null) {
            return;
        }
        this.audioProcessingController = webrtc.getAudioProcessingController();
        this.captureTap = new CallAudioTap(this, true);
        this.renderTap = new CallAudioTap(this, false);
        this.audioProcessingController.capturePostProcessing.addProcessor(this.captureTap);
        this.audioProcessingController.renderPreProcessing.addProcessor(this.renderTap);
    }

    @Override
    public void onCancel(Object arguments) {
        // Once cleared, taps stop posting frames.
        this.eventSink = null;
    }
}
