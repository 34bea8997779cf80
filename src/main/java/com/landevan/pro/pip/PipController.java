package com.landevan.pro.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Rational;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Serves {@code com.landevan.pro/system_pip}: the Dart side turns system picture-in-picture on or
 * off and sets its aspect ratio. MainActivity enters PiP on user-leave while {@link #enabled}
 * (Android 8 to 11); from Android 12 the window enters it by itself, so the params set here carry
 * auto-enter.
 */
public final class PipController implements MethodChannel.MethodCallHandler {
    public final Activity host;
    public boolean enabled;
    public Rational aspect = new Rational(16, 9);

    public PipController(Activity host) {
        this.host = host;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "setEnabled": {
                Object args = call.arguments;
                Object value = args instanceof Map ? ((Map) args).get("enabled") : args;
                if (!(value instanceof Boolean)) {
                    result.error("invalid_args", "setEnabled needs a boolean 'enabled'", null);
                    return;
                }
                enabled = (Boolean) value;
                result.success(applyParams());
                return;
            }
            case "setAspect": {
                Number width = call.argument("width");
                Number height = call.argument("height");
                // PiP accepts ratios between 1:2.39 and 2.39:1 only; anything else is refused here
                // rather than by the window manager later.
                if (width == null || height == null || width.intValue() <= 0 || height.intValue() <= 0) {
                    result.error("invalid_args", "setAspect needs positive 'width' and 'height'", null);
                    return;
                }
                float ratio = width.floatValue() / height.floatValue();
                if (ratio < 1f / 2.39f || ratio > 2.39f) {
                    result.error("invalid_args", "aspect ratio out of range", null);
                    return;
                }
                aspect = new Rational(width.intValue(), height.intValue());
                result.success(applyParams());
                return;
            }
            default:
                result.notImplemented();
        }
    }

    /**
     * Pushes the current state to the window on Android 12+ (auto-enter); true when the device
     * supports PiP at all.
     */
    private boolean applyParams() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !host.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                host.setPictureInPictureParams(new PictureInPictureParams.Builder()
                        .setAspectRatio(aspect)
                        .setAutoEnterEnabled(enabled)
                        .build());
            } catch (IllegalStateException | IllegalArgumentException e) {
                return false;
            }
        }
        return true;
    }
}
