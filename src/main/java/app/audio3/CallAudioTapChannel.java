package app.audio3;

import android.os.Handler;
import android.os.Looper;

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
    }

    @Override
    public void onCancel(Object arguments) {
        // Once cleared, taps stop posting frames.
        this.eventSink = null;
    }
}
