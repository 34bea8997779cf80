package app.platform2

import android.app.Activity
import android.content.Context
import app.audio.PlayerTask
import app.audio3.CallAudioTapChannel
import app.audio3.WavAacTranscoder
import app.dispatch.ActivityEngineHolder
import app.homewidget.HomeWidgetKt
import app.homewidget.PlatformChannelHandler
import app.media2.ScreenshotStreamHandler
import app.tunnel.VpnPlugin
import app.webview.CallHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * Platform helpers shared by the app's hosts. [registerChannels] puts on the app engine every channel
 * whose handler the app has but that no plugin or host registers itself; a channel keeps the name
 * the code gives it, the others are named `com.landevan.pro/<feature>` like their neighbours.
 */
object PlatformSupport {

    /**
     * Registers the VPN plugin (and makes it [VpnPlugin.instance], which the activity uses for the
     * VPN consent result and the running-service refresh), the home-widget, clipboard-image, device
     * state, call-microphone and live-location handlers, the screenshot and call-audio streams, the
     * WAV to AAC transcoder, and,
     * when an activity engine holder is given, the screen-protection channel.
     */
    @JvmStatic
    fun registerChannels(
        flutterEngine: FlutterEngine,
        appContext: Context,
        activity: Activity,
        work: ActivityEngineHolder?,
    ) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        val context = appContext.applicationContext ?: appContext

        val vpnPlugin = VpnPlugin(activity, context)
        VpnPlugin.instance = vpnPlugin
        MethodChannel(messenger, "com.landevan.pro/vpn").setMethodCallHandler(CallHandler(vpnPlugin, 1))
        EventChannel(messenger, "com.landevan.pro/vpn_status").setStreamHandler(vpnPlugin)
        EventChannel(messenger, "com.landevan.pro/vpn_events").setStreamHandler(vpnPlugin.eventStreamHandler)

        MethodChannel(messenger, "com.landevan.pro/home_widget")
            .setMethodCallHandler(PlatformChannelHandler(context, 0))
        // The deep-link channel answers consumePendingHomeWidgetDeepLink and carries
        // onHomeWidgetDeepLink, which storeDeepLink sends while this listener is set.
        val deepLinkChannel = MethodChannel(messenger, "com.landevan.pro/home_widget_deep_link")
        deepLinkChannel.setMethodCallHandler(PlatformChannelHandler(context, 1))
        HomeWidgetKt.deepLinkListener = deepLinkChannel
        MethodChannel(messenger, "com.landevan.pro/image_clipboard")
            .setMethodCallHandler(PlatformChannelHandler(context, 5))
        MethodChannel(messenger, "com.landevan.pro/device_state")
            .setMethodCallHandler(PlatformChannelHandler(context, 6))
        MethodChannel(messenger, "com.landevan.pro/call_microphone")
            .setMethodCallHandler(PlatformChannelHandler(context, 7))
        MethodChannel(messenger, "com.landevan.pro/live_location")
            .setMethodCallHandler(PlatformChannelHandler(context, 8))

        EventChannel(messenger, "com.landevan.pro/screenshot_events")
            .setStreamHandler(ScreenshotStreamHandler(context))
        EventChannel(messenger, "com.landevan.pro/call_audio_tap")
            .setStreamHandler(CallAudioTapChannel())
        // transcodeWavToAac {wavPath, outputPath, bitrate}: a 16-bit PCM WAV to an AAC-LC .mp4 on the
        // transcoder's thread (PlayerTask kind 1), answered null or "transcode_failed"
        MethodChannel(messenger, "com.landevan.pro/audio_transcode").setMethodCallHandler { call, result ->
            if (call.method == "transcodeWavToAac") {
                WavAacTranscoder.executor.execute(
                    PlayerTask(call.argument<String>("wavPath"), call.argument<String>("outputPath"),
                        call.argument<Number>("bitrate")!!.toInt(), result),
                )
            } else {
                result.notImplemented()
            }
        }

        if (work != null) {
            MethodChannel(messenger, "com.landevan.pro/screen_protection")
                .setMethodCallHandler(CallHandler(work, 3))
        }
    }

    /**
     * The always-on and lockdown flags as the JSON of the VPN services' message 13, e.g.
     * {"alwaysOn":true,"lockdown":null}; null where the platform could not tell.
     */
    @JvmStatic
    fun buildAlwaysOnLockdownString(status: app.tunnel.PlatformStatus): String {
        val out = StringBuilder()
        app.util.Codec.writeJson(out, linkedMapOf("alwaysOn" to status.alwaysOn, "lockdown" to status.lockdown))
        return out.toString()
    }
}
