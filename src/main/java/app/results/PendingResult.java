package app.results;

import io.flutter.plugin.common.MethodChannel;

/**
 * A permission request of the contacts plugin waiting for the user's answer: the Dart reply to
 * send when the activity reports the result.
 */
public final class PendingResult {
    public final MethodChannel.Result result;

    public PendingResult(MethodChannel.Result result) {
        this.result = result;
    }
}
