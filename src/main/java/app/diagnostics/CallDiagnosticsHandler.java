package app.diagnostics;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Serves {@code com.landevan.pro/call_diag} on the app engine: "diagnostic" {stage, errorType}
 * logs a call stage the way the call-foreground channel does, with no context, so the call
 * runtime can report stages while no call service runs. Only validated tokens reach the log.
 */
public final class CallDiagnosticsHandler implements MethodChannel.MethodCallHandler {
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"diagnostic".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String stage = call.argument("stage");
        if (!CallStageValidator.isSupported(stage)) {
            result.error("invalid-call-stage", "Unsupported call stage", null);
            return;
        }
        Log.i("GrapheneCallService", "Call runtime stage=" + stage + " errorType="
                + CallStageValidator.describeErrorType(call.<String>argument("errorType")));
        result.success(null);
    }
}
