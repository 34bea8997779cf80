package app.crypto;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Streaming AES-256-GCM file encryption for Dart, on the channel com.landevan.pro/file_crypto (no
 * name is given in the code). "encryptFile" {input, output, key, nonce} answers the 16-byte tag;
 * "decryptFile" {input, output, key, nonce, tag} answers null once the tag verified. Each job runs
 * as a CryptoRunnable on CryptoExecutor's pool and answers on the main thread.
 */
public final class FileCryptoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.landevan.pro/file_crypto");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        boolean decrypt = "decryptFile".equals(call.method);
        if (!decrypt && !"encryptFile".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String input = call.argument("input");
        String output = call.argument("output");
        byte[] key = call.argument("key");
        byte[] nonce = call.argument("nonce");
        byte[] tag = call.argument("tag");
        if (input == null || output == null || key == null || nonce == null || (decrypt && tag == null)) {
            result.error("bad_args", "input, output, key, nonce" + (decrypt ? " and tag" : "") + " are required", null);
            return;
        }
        CryptoExecutor.executor.execute(new CryptoRunnable(decrypt, input, output, key, nonce, tag, result));
    }
}
