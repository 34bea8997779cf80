package app.audio3;

import android.os.Handler;
import android.os.Looper;

import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

import app.channel.EventSink;
import app.channel.EventSink2;
import app.channel.EventStreamHandler;

// holds the event sink that tapped audio frames are posted to, together with the processing controller and taps
public final class CallAudioTapChannel implements EventStreamHandler {
    public AudioProcessingController audioProcessingController;

    public CallAudioTap captureTap;

    public CallAudioTap renderTap;

    /**
     * Volatile because onListen and onCancel write it while process reads it on the thread that
     * calls process.
     */
    public volatile EventSink2 eventSink;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onListen(Object arguments, EventSink eventSink) {
        this.eventSink = (EventSink2) eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        // Once cleared, taps stop posting frames.
        this.eventSink = null;
    }
}
