/*
 * Answers calls from the Flutter side over a method channel, with each handler instance serving
 * one group of methods chosen by the integer given at construction. onMethodCall branches on that
 * integer first and on the method name second, so a name such as "start" means different things in
 * different branches. Branches store and clear widget snapshots and pending deep links in one
 * shared preferences file, read device state, move images through the clipboard, and start or stop
 * foreground services. Each path answers through the given Result, either directly or by handing
 * it to a task on a background executor, and unknown methods get notImplemented.
 */
package app.homewidget

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import app.call.CallSession
import app.clipboard.ImageClipboardSupport
import app.concurrent.BackgroundExecutors
import app.diagnostics.CallStageValidator
import app.homewidget.HomeWidgetKt.updateAllWidgets
import app.imaging.ImageWriteTask
import app.location.LiveLocationService
import app.messaging.TaskRunnable
import app.tasks.DispatchTask
import com.landevan.pro.call.CallMicrophoneService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.net.URI

/**
 * Each instance is tied to one branch of onMethodCall by variant. Values 0, 1 and 4 through 8 have
 * their own branches, and every other value, including 2 and 3, falls to the call-session branch
 * at the end.
 */
public class PlatformChannelHandler(
    val context: Context,
    val variant: Int,
) : MethodChannel.MethodCallHandler {
    /**
     * Looks up a string resource by name in the app's own package. It returns the name itself when
     * no resource matches, so getStringByName("missing_key") gives back "missing_key".
     */
    public fun getStringByName(name: String): String {
        val resId = context.resources.getIdentifier(name, "string", context.packageName)
        // getIdentifier returns 0 when nothing matches, and getString(0) would throw, so this
        // check is what makes unknown names return instead of throwing.
        if (resId == 0) return name
        return context.getString(resId)
    }

    /**
     * Each branch answers result once, either before returning or by passing result to a task that
     * replies later from another thread.
     */
    override fun onMethodCall(execute: MethodCall, result: MethodChannel.Result) {
        when (variant) {
            0 -> {
                val context = context
                when (execute.method) {
                    "writeSnapshot" -> {
                        val key = execute.argument<String>("key")
                        val json = execute.argument<String>("json")
                        // An empty key is refused, but an empty json string is accepted and stored
                        // as it is.
                        if (key.isNullOrEmpty() || json == null) {
                            result.error(
                                "INVALID_ARGUMENT",
                                "writeSnapshot requires non-empty 'key' and 'json' string arguments",
                                null
                            )
                        } else {
                            val appContext = context.applicationContext
                            // The deep-link branch below reads the same preferences file, so
                            // snapshots and the pending deep link share one store.
                            val prefs =
                                appContext.getSharedPreferences("arx_home_widget", Context.MODE_PRIVATE)
                            // The snapshot and the active-key pointer are written in a single
                            // edit. commit writes synchronously, so both values are stored before
                            // widgets are refreshed and before the caller hears success.
                            prefs
                                .edit()
                                .putString(key, json)
                                .putString("widget.snapshot.active_key", key)
                                .commit()
                            updateAllWidgets(context)
                            result.success(null)
                        }
                    }

                    "clearSnapshot" -> {
                        val key = execute.argument<String>("key")
                        if (key.isNullOrEmpty()) {
                            result.error(
                                "INVALID_ARGUMENT",
                                "clearSnapshot requires a non-empty 'key' string argument",
                                null
                            )
                        } else {
                            val appContext = context.applicationContext
                            val prefs =
                                appContext.getSharedPreferences("arx_home_widget", Context.MODE_PRIVATE)
                            // Remove the snapshot entry, and the active key too when it
                            // points at that snapshot.
                            val editor = prefs.edit().remove(key)
                            // For example, with active key "a", clearSnapshot("a") drops both
                            // entries, while clearSnapshot("b") drops only "b" and leaves "a"
                            // active.
                            if (prefs.getString("widget.snapshot.active_key", null) == key) {
                                editor.remove("widget.snapshot.active_key")
                            }
                            editor.commit()
                            updateAllWidgets(context)
                            result.success(null)
                        }
                    }

                    else -> result.notImplemented()
                }
            }

            1 -> {
                val context = context
                if (execute.method != "consumePendingHomeWidgetDeepLink") {
                    result.notImplemented()
                } else {
                    // The expected scheme is the whole argument rather than a named entry, so the
                    // caller passes a bare string, and any non-string argument counts as missing.
                    val expectedScheme = execute.arguments as? String
                    val preferences =
                        context.applicationContext.getSharedPreferences(
                            "arx_home_widget",
                            Context.MODE_PRIVATE,
                        )
                    val stored =
                        preferences.getString("pendingHomeWidgetDeepLinkUrl", null)
                            ?.takeIf { stored ->
                                !expectedScheme.isNullOrEmpty() &&
                                    (try { URI(stored).scheme } catch (e: Exception) { null }) ==
                                        expectedScheme
                            }
                    // The link is removed only when it is returned. A scheme mismatch leaves it
                    // stored for a later call that supplies the matching scheme.
                    if (stored != null) {
                        preferences
                            .edit()
                            .remove("pendingHomeWidgetDeepLinkUrl")
                            .commit()
                    }
                    result.success(stored)
                }
            }

            4 -> {
                val context = context
                val executor = BackgroundExecutors.executor
                // "playReferrer" always answers null at once. Any other name except
                // "signingBlockClickId" is not implemented.
                if (execute.method != "signingBlockClickId") {
                    if (execute.method != "playReferrer") {
                        result.notImplemented()
                    } else {
                        result.success(null)
                    }
                } else {
                    // The reply is left to the task, which receives result. This method returns
                    // before that reply arrives.
                    executor.execute(DispatchTask(29, context, result))
                }
            }

            5 -> {
                val executor = ImageClipboardSupport.executor
                val activity = context
                // The clipboard service is fetched on every call to this branch, even when the
                // method name is unknown.
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                when (execute.method) {
                    "hasImage" -> {
                        result.success(
                            clipboard.primaryClipDescription?.hasMimeType("image/*") == true
                        )
                    }

                    "readImage" -> {
                        // Only the first item is read, and only when the clip has at least one
                        // item and its description declares an image type.
                        val uri = clipboard.primaryClip
                            ?.takeIf { data ->
                                data.itemCount > 0 && data.description.hasMimeType("image/*")
                            }
                            ?.getItemAt(0)
                            ?.uri
                        // Only content URIs are handed to the background task. A file or other
                        // scheme, an empty clipboard or a non-image clip gets a null answer at
                        // once.
                        if (uri != null && uri.scheme == "content") {
                            executor.execute(TaskRunnable(activity, uri, result, 9))
                        } else {
                            result.success(null)
                        }
                    }

                    "writeImage" -> {
                        val path = execute.argument<String>("path")
                        val mime = execute.argument<String>("mimeType")
                        // The MIME type is the key into the supported-types map, so a type that is
                        // absent from that map is refused even when a path is given.
                        val ext = ImageClipboardSupport.mimeTypes[mime]
                        if (path != null && mime != null && ext != null) {
                            executor.execute(
                                ImageWriteTask(
                                    path,
                                    activity,
                                    ext,
                                    mime,
                                    clipboard,
                                    result,
                                    1
                                )
                            )
                        } else {
                            // All three failure cases (missing path, missing mimeType, unsupported
                            // type) share this error code and carry no message.
                            result.error("unsupported_image", null, null)
                        }
                    }

                    else -> {
                        result.notImplemented()
                    }
                }
            }

            6 -> {
                val context = context
                if (execute.method != "read") {
                    result.notImplemented()
                } else {
                    val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                    val memInfo = ActivityManager.MemoryInfo()
                    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.getMemoryInfo(memInfo)
                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // The reply is a map of four booleans and one integer. "thermal" is true only
                    // on API 29 and above, where currentThermalStatus exists, and only at status 2
                    // (moderate) or worse, so it is always false on older versions.
                    // "network_generation" is the active network's hashCode, or 0 when no network
                    // is active.
                    result.success(mapOf(
                        "power_save" to pm.isPowerSaveMode,
                        "thermal" to
                            (Build.VERSION.SDK_INT >= 29 && pm.currentThermalStatus >= 2),
                        "low_memory" to memInfo.lowMemory,
                        "metered" to connectivityManager.isActiveNetworkMetered,
                        "network_generation" to
                            (connectivityManager.activeNetwork?.hashCode() ?: 0),
                    ))
                }
            }

            7 -> {
                val context = context
                if (execute.method != "start") {
                    if (execute.method != "stop") {
                        result.notImplemented()
                    } else {
                        // Stopping delivers a STOP action to the service through startService
                        // instead of stopping it directly.
                        val intent =
                            Intent(context, CallMicrophoneService::class.java).apply {
                                action = "com.landevan.pro.call.CallMicrophoneService.STOP"
                            }
                        try {
                            context.startService(intent)
                            result.success(null)
                        } catch (startError: Exception) {
                            // If startService throws, for example when background starts are not
                            // allowed, stopService is tried instead. An error is returned only
                            // when both throw, and its message joins the two exception messages as
                            // "first; second".
                            try {
                                context.stopService(intent)
                                result.success(null)
                            } catch (stopError: Exception) {
                                result.error(
                                    "call_mic_fgs_stop_failed",
                                    "${startError.message}; ${stopError.message}",
                                    null
                                )
                            }
                        }
                    }
                } else {
                    // A missing title or body becomes an empty string before it goes into the
                    // intent extras.
                    val title =
                        execute.argument<String>("title") ?: ""
                    val body =
                        execute.argument<String>("body") ?: ""
                    val intent =
                        Intent(context, CallMicrophoneService::class.java).apply {
                            action = "com.landevan.pro.call.CallMicrophoneService.START"
                            putExtra("title", title)
                            putExtra("body", body)
                        }
                    try {
                        // ContextCompat calls startForegroundService on API 26 and above and plain
                        // startService below that. Any exception becomes
                        // call_mic_fgs_start_failed, carrying the exception's message.
                        ContextCompat.startForegroundService(context, intent)
                        result.success(null)
                    } catch (e: Exception) {
                        result.error("call_mic_fgs_start_failed", e.message, null)
                    }
                }
            }

            8 -> {
                val context = context
                if (execute.method != "start") {
                    if (execute.method != "stop") {
                        result.notImplemented()
                    } else {
                        // This branch follows the same start and stop pattern as the microphone
                        // branch above, aimed at the location service and using its own action
                        // strings and error codes.
                        val intent =
                            Intent(context, LiveLocationService::class.java).apply {
                                action = "com.landevan.pro.location.LiveLocationService.STOP"
                            }
                        try {
                            context.startService(intent)
                            result.success(null)
                        } catch (startError: Exception) {
                            // This fallback works as in the microphone branch: stopService is
                            // tried only after startService throws, and an error is returned only
                            // if both fail.
                            try {
                                context.stopService(intent)
                                result.success(null)
                            } catch (stopError: Exception) {
                                result.error(
                                    "live_location_fgs_stop_failed",
                                    "${startError.message}; ${stopError.message}",
                                    null
                                )
                            }
                        }
                    }
                } else {
                    val title =
                        execute.argument<String>("title") ?: ""
                    val body =
                        execute.argument<String>("body") ?: ""
                    val intent =
                        Intent(context, LiveLocationService::class.java).apply {
                            action = "com.landevan.pro.location.LiveLocationService.START"
                            putExtra("title", title)
                            putExtra("body", body)
                        }
                    try {
                        // Missing title or body have already defaulted to empty strings. A start
                        // failure is reported as live_location_fgs_start_failed with the
                        // exception's message.
                        ContextCompat.startForegroundService(context, intent)
                        result.success(null)
                    } catch (e: Exception) {
                        result.error(
                            "live_location_fgs_start_failed",
                            e.message,
                            null
                        )
                    }
                }
            }

            else -> {
                val context = context
                // The whole dispatch sits inside this try. Any RuntimeException from validation,
                // session start or stopService is therefore answered as call-service-unavailable,
                // with only the exception's class name as the message.
                try {
                    val method = execute.method
                    when (method) {
                        "diagnostic" -> {
                            val stage = execute.argument<String>("stage")
                            // An unsupported stage is answered with an error. The return then
                            // leaves onMethodCall entirely, so success is never sent as well.
                            if (!CallStageValidator.isSupported(stage)) {
                                result.error("invalid-call-stage", "Unsupported call stage", null)
                                return
                            }
                            // errorType is passed through CallStageValidator.describeErrorType
                            // before logging rather than being logged as it arrives.
                            Log.i(
                                "GrapheneCallService",
                                "Call runtime stage=$stage errorType=" +
                                    CallStageValidator.describeErrorType(
                                        execute.argument<String>("errorType"),
                                    ),
                            )
                            result.success(null)
                        }

                        "start" ->
                            CallSession.start(
                                context,
                                execute.argument<String>("title"),
                                result,
                                execute.argument<String>("body"),
                            )

                        "stop" -> {
                            // Any current session is finished first, with the reason
                            // "start-cancelled". Because current is null-checked, stop still stops
                            // the service when no session exists.
                            CallSession.current?.finish("start-cancelled")
                            // This stop intent carries no action, unlike the STOP intent in the
                            // microphone branch, and stopService is called directly with no
                            // startService step.
                            context.stopService(
                                Intent(context, CallMicrophoneService::class.java),
                            )
                            Log.i("GrapheneCallService", "Call foreground service stop requested")
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (error: RuntimeException) {
                    Log.w(
                        "GrapheneCallService",
                        "Call foreground service command failed (type=${error.javaClass.simpleName})",
                    )
                    // Only the exception's class name reaches the caller and the log, not its
                    // message.
                    result.error("call-service-unavailable", error.javaClass.simpleName, null)
                }
            }
        }
    }


}
