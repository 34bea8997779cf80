package com.landevan.pro.miniapps;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * R8-merged method handler of the app; the constructor's kind picks its body.
 * Kind 11: the mini-app profiles channel (arx/mini_apps/profiles), served by
 * MiniAppPlugin.handleMethodCall (clearAccount, clearBot).
 */
public final class MiniAppProfilesHandler implements MethodChannel.MethodCallHandler {
    public final int kind;

    public MiniAppProfilesHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            MiniAppPlugin.handleMethodCall(call, result);
        } catch (java.security.NoSuchAlgorithmException e) {
            result.error("UNSUPPORTED", null, null);
        }
    }
}
