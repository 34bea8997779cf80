/*
 * Routes Android broadcasts to one of several library callbacks, chosen by the int mode fixed at
 * construction, with target cast to the type that mode expects. Mode 1 turns airplane-mode and
 * connectivity broadcasts into Handler messages for a network monitor. Mode 2 maps charging,
 * battery-level and storage broadcasts to true/false reports, picking the group by the callback's
 * kind. Mode 3 parses an audio-route change. Modes 0, 4 and 7 hand off to an executor, a Flutter
 * event sink or a scheduled task, and any other mode closes a web view activity. A mismatched mode
 * and target pair surfaces as a ClassCastException only when a broadcast arrives.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.Map;
import java.util.concurrent.Executor;

import app.platform.ScheduledTask;
import app.task.NotifyTask;
import app.wifi.WifiInfoPlugin;
import app.media.AudioSettings;
import app.audio.AudioRouteParser;
import app.callback.AudioRouteCallback;
import app.network.NetworkState;
import app.network.NetworkMonitor;
import app.tracker.BatteryCallback;
import app.tracker.BatteryLevelActions;
import app.tracker.PowerActions;
import app.tracker.StorageActions;
import app.core.Environment;

/**
 * The library modes of the merged app.receiver.SizeSelector (Picasso's network receiver, WorkManager's
 * constraint-tracker receivers and media3's audio-capabilities receiver), moved out of the app
 * class: the served libraries hold these receivers. Modes 0 (TaskHolder), 4 (WifiInfoPlugin) and 7
 * (ScheduledTask) are unreached, nothing constructs them; the default branch closes url_launcher's
 * WebViewActivity, plugin code that nothing here constructs.
 */
public final class SizeSelector extends BroadcastReceiver {
    /**
     * Its real type depends on mode; each case of onReceive casts it, so it must match the mode
     * passed alongside it.
     */
    public final Object target;
    /**
     * Selects the branch of onReceive; any value other than 0 to 4 or 7 falls to the close-action
     * branch.
     */
    public final int mode;

    public SizeSelector(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Runs on the thread the receiver was registered with (the main thread by default), so mode 0
     * passes its work to an executor and mode 1 passes its work to the monitor's Handler.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = null;
        switch (mode) {
            case 0:
                // No work happens inline here; a NotifyTask carrying this receiver and the context
                // is queued on the holder's executor.
                Executor executor = (Executor) ((TaskHolder) target).executor;
                executor.execute(new NotifyTask(9, this, context));
                return;
            case 1:
                NetworkMonitor monitor = (NetworkMonitor) target;
                // A null intent ends this mode before its action is read.
                if (intent == null) {
                    return;
                }
                action = intent.getAction();
                if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
                    // Only airplane broadcasts carrying the state extra are forwarded, so the
                    // false default is never what gets sent.
                    if (intent.hasExtra("state")) {
                        boolean state = intent.getBooleanExtra("state", false);
                        Handler handler = monitor.handler;
                        int what = 10;
                        // Message 10 carries the airplane state in arg1: on gives 1, off gives 0;
                        // arg2 is left at 0.
                        int arg1 = state ? 1 : 0;
                        handler.sendMessage(monitor.handler.obtainMessage(what, arg1, 0));
                    }
                } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    StringBuilder buffer = NetworkState.buffer;
                    Object systemService = context.getSystemService("connectivity");
                    // getActiveNetworkInfo returns null when there is no default network, and that
                    // null is passed on as-is as the message object.
                    NetworkInfo networkInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
                    Handler connectivityHandler = monitor.handler;
                    // Message 9 carries the NetworkInfo as its obj, while message 10 uses arg1.
                    connectivityHandler.sendMessage(connectivityHandler.obtainMessage(9, networkInfo));
                }
                return;
            case 2:
                BatteryCallback callback = (BatteryCallback) target;
                // kind picks the constraint group: 0 for charging state, 1 for battery level, any
                // other value for storage. Each group reports TRUE for the favourable state and
                // FALSE for the other.
                switch (callback.kind) {
                    case 0:
                        action = intent.getAction();
                        // A broadcast without an action produces no report.
                        if (action == null) {
                            break;
                        }
                        Environment environment = Environment.getInstance();
                        String powerTag = PowerActions.tag;
                        environment.getClass();
                        // Actions not listed here leave the switch without any report.
                        switch (action) {
                            case "android.intent.action.ACTION_POWER_CONNECTED":
                            // The power-connected broadcast and the android.os CHARGING action
                            // both count as charging.
                            case "android.os.action.CHARGING": {
                                callback.report(Boolean.TRUE);
                                break;
                            }
                            case "android.intent.action.ACTION_POWER_DISCONNECTED":
                            case "android.os.action.DISCHARGING": {
                                callback.report(Boolean.FALSE);
                                break;
                            }
                        }
                        break;
                    case 1:
                        String batteryAction = intent.getAction();
                        if (batteryAction == null) {
                            break;
                        }
                        Environment batteryEnvironment = Environment.getInstance();
                        String batteryTag = BatteryLevelActions.tag;
                        batteryEnvironment.getClass();
                        switch (batteryAction) {
                            // The value reads as "battery not low": BATTERY_LOW gives FALSE and
                            // BATTERY_OKAY gives TRUE.
                            case "android.intent.action.BATTERY_LOW": {
                                callback.report(Boolean.FALSE);
                                break;
                            }
                            case "android.intent.action.BATTERY_OKAY": {
                                callback.report(Boolean.TRUE);
                                break;
                            }
                        }
                        break;
                    default:
                        String storageAction = intent.getAction();
                        if (storageAction == null) {
                            break;
                        }
                        Environment storageEnvironment = Environment.getInstance();
                        int storageValue = StorageActions.value;
                        storageEnvironment.getClass();
                        switch (storageAction) {
                            // The value reads as "storage not low", in the same sense as the
                            // battery group.
                            case "android.intent.action.DEVICE_STORAGE_LOW": {
                                callback.report(Boolean.FALSE);
                                break;
                            }
                            case "android.intent.action.DEVICE_STORAGE_OK": {
                                callback.report(Boolean.TRUE);
                                break;
                            }
                        }
                        break;
                }
                return;
            case 3:
                // isInitialStickyBroadcast is true for the cached broadcast replayed at
                // registration; skipping it means only later route changes reach the callback.
                if (!isInitialStickyBroadcast()) {
                    AudioRouteCallback routeCallback = (AudioRouteCallback) target;
                    // The parser combines the intent with the callback's current settings and
                    // device, and its result goes back to that same callback.
                    routeCallback.dispatch(
                            AudioRouteParser.parse(context, intent, (AudioSettings) routeCallback.settings,
                                    (AudioDeviceInfo) routeCallback.device));
                }
                return;
            case 4:
                WifiInfoPlugin plugin = (WifiInfoPlugin) target;
                // The Wi-Fi map is read before the sink check; with a null sink the map is dropped
                // and nothing is sent.
                Map info = WifiInfoPlugin.getWifiInfo(context);
                EventChannel.EventSink eventSink = (EventChannel.EventSink) plugin.eventSink;
                if (eventSink == null) {
                    return;
                }
                eventSink.success(info);
                return;
            case 7:
                ScheduledTask task = (ScheduledTask) target;
                // The task runs synchronously on the receiving thread.
                task.run();
                return;
            default: {
                String string = "close action";
                // Calling equals on the literal keeps a null action from throwing; only the exact
                // action "close action" finishes the activity.
                if (string.equals(intent.getAction())) {
                    WebViewActivity webViewActivity = (WebViewActivity) target;
                    webViewActivity.finish();
                }
            }
        }
    }

    /**
     * Shortcut for mode 1, the network monitor case.
     */
    public SizeSelector(NetworkMonitor monitor) {
        this.mode = 1;
        this.target = monitor;
    }
}
