package app.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.core.content.ContextCompat;

import app.crypto.DispatchTask;
import app.transport.StartResultReceiver;

import com.landevan.pro.call.CallMicrophoneService;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref;

/**
 * One start of the call foreground service that waits for the service's answer. Dart's "start"
 * is answered once: when CallMicrophoneService reports its start result, when the start times out,
 * or when "stop" cancels it. The one-shot finish is app.crypto.DispatchTask branch 1, which also
 * clears {@link #current}.
 */
public final class CallSession {
    /** How long a start may wait for the service's result before it is answered as timed out. */
    private static final long START_TIMEOUT_MS = 10_000L;

    /** The start still waiting for its answer, or null. */
    public static CallSession current;

    private final DispatchTask finisher;

    private CallSession(DispatchTask finisher) {
        this.finisher = finisher;
    }

    /** Answers the start: null reason for success, else the reason as the error message. */
    public void finish(String reason) {
        finisher.invoke(reason);
    }

    /**
     * Starts CallMicrophoneService in the foreground with the notification's title and body and
     * answers result when the service reports back. An earlier start still waiting is finished
     * as superseded first.
     */
    public static void start(Context context, String title, MethodChannel.Result result, String body) {
        CallSession previous = current;
        if (previous != null) {
            previous.finish("start-superseded");
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Ref.BooleanRef pendingResult = new Ref.BooleanRef();
        Ref.ObjectRef<Runnable> timeout = new Ref.ObjectRef<>();
        DispatchTask finisher = new DispatchTask(pendingResult, mainHandler, timeout, result, 1);
        CallSession session = new CallSession(finisher);
        timeout.element = () -> session.finish("start-timeout");
        // The service answers through this receiver: 0 started, else 1 with its errorType.
        ResultReceiver receiver = new StartResultReceiver(mainHandler, finisher);
        Intent intent = new Intent(context, CallMicrophoneService.class);
        intent.setAction("com.landevan.pro.call.CallMicrophoneService.START");
        if (title != null) {
            intent.putExtra("title", title);
        }
        if (body != null) {
            intent.putExtra("body", body);
        }
        intent.putExtra("startResult", receiver);
        current = session;
        mainHandler.postDelayed(timeout.element, START_TIMEOUT_MS);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (RuntimeException e) {
            // The caller answers this failure itself, so this start is dropped without an answer.
            pendingResult.element = true;
            mainHandler.removeCallbacks(timeout.element);
            current = null;
            throw e;
        }
    }
}
