package app.pickers;

import app.picker.PickerResultHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts the ringtone API (AudioPickerPlugin: get, getAll, getDefaultUri, setDefaultUri, pick, play,
 * stop) on the engine under com.landevan.pro/ringtones, a name the code does not give. The picker
 * needs the activity: while one is attached, pick opens the system ringtone picker from it and its
 * result comes back through PickerResultHandler kind 0.
 */
public final class RingtonePlugin implements FlutterPlugin, ActivityAware {
    private MethodChannel channel;
    private ExecutorService executor;
    private AudioPickerPlugin picker;
    private ActivityPluginBinding activity;
    private PickerResultHandler resultListener;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        executor = Executors.newSingleThreadExecutor();
        picker = new AudioPickerPlugin(binding.getApplicationContext(), executor);
        resultListener = new PickerResultHandler(picker.pickHandler, 0);
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.landevan.pro/ringtones");
        channel.setMethodCallHandler(picker);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        executor.shutdown();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding;
        picker.pickHandler.activityRef = binding;
        binding.addActivityResultListener(resultListener);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (activity != null) {
            activity.removeActivityResultListener(resultListener);
        }
        activity = null;
        picker.pickHandler.activityRef = null;
    }
}
