package app.audio;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a WAV to AAC transcode (PlayerTask kind 1) on the main thread, where Flutter replies
 * must be sent. Kind 3: the output file was written, the reply is null. Kind 19: the transcode
 * threw, the reply is a "transcode_failed" error carrying the throwable's message.
 */
public final class TranscodeReply implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Throwable error;

    public TranscodeReply(int kind, MethodChannel.Result result) {
        this(kind, result, null);
    }

    public TranscodeReply(int kind, MethodChannel.Result result, Throwable error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        if (kind == 19) {
            String message = error.getMessage();
            result.error("transcode_failed", message != null ? message : error.getClass().getName(), null);
        } else {
            result.success(null);
        }
    }
}
