package app.chooser;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function1;

/**
 * Merged method-call result; the constructor's kind picks its role.
 * Kind 2: Dart's answer to the mini-app "fileChooser" call. A success hands its value to finish;
 * an error or a missing handler finishes with null, so the page's chooser is always answered.
 */
public final class FinishResult implements MethodChannel.Result {
    public final Function1 finish;
    public final int kind;

    public FinishResult(Function1 finish, int kind) {
        this.finish = finish;
        this.kind = kind;
    }

    @Override
    public void success(Object result) {
        finish.invoke(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        finish.invoke(null);
    }

    @Override
    public void notImplemented() {
        finish.invoke(null);
    }
}
