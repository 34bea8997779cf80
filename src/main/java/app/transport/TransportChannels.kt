package app.transport

import android.content.Intent
import androidx.core.content.ContextCompat
import com.landevan.pro.runtime.GrapheneMessagingService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The Dart side's channels of the messaging runtime. The code gives no channel names, so they are
 * built like the neighbouring ones; the method names are the handlers' own:
 * - "com.landevan.pro/native_transport": nativeTransportConfig, nativeTransportOwner (the active
 *   account), confirmReceipt {sessionKey, receiptId} (a frame event's receipt), and the
 *   inactiveTransport* methods;
 * - "com.landevan.pro/native_transport_events": the active transport's events; the listen
 *   argument {owner} names the runtime that attaches;
 * - "com.landevan.pro/nexo": syncRecipients, updateLease, setForegroundState, cancelByOwner,
 *   isDuplicate, requestThreadSync of the Nexo notifications;
 * - "com.landevan.pro/messaging_runtime": setServiceDesired (bool: the messaging service's
 *   preference, started or stopped with it), setBootStage (one of RuntimeStates.bootStages),
 *   getDiagnostics; nothing in the code writes the preference or the stage, or reads the
 *   diagnostics, so the Dart side does (names guessed from MessagingRuntime).
 * Handlers run on the main thread; the account handlers suspend on it and reply there.
 */
object TransportChannels {
    @JvmStatic
    fun register(
        messenger: BinaryMessenger,
        transport: PusherTransport,
        accounts: AccountManager,
        notifications: NexoNotificationManager,
    ) {
        val scope = MainScope()
        MethodChannel(messenger, "com.landevan.pro/native_transport").setMethodCallHandler { call, result ->
            when (call.method) {
                "nativeTransportConfig" -> scope.launch { nativeTransportConfig(call, result, accounts) }
                "nativeTransportOwner" -> scope.launch { nativeTransportOwner(call, result, accounts) }
                "confirmReceipt" -> {
                    val sessionKey = call.argument<String>("sessionKey")
                    val receiptId = call.argument<String>("receiptId")
                    if (sessionKey == null || receiptId == null) {
                        result.error("invalid-native-transport-receipt", "Missing receipt", null)
                    } else {
                        transport.confirmReceipt(sessionKey, receiptId) { confirmed: Any? -> result.success(confirmed) }
                    }
                }
                else ->
                    if (call.method.startsWith("inactiveTransport")) {
                        scope.launch { inactiveTransport(call, result, accounts) }
                    } else {
                        result.notImplemented()
                    }
            }
        }
        EventChannel(messenger, "com.landevan.pro/native_transport_events").setStreamHandler(
            object : EventChannel.StreamHandler {
                private var owner: String? = null

                override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                    val listener = (arguments as? Map<*, *>)?.get("owner") as? String
                    if (listener == null) {
                        events.error("invalid-native-transport-owner", "Missing owner", null)
                        return
                    }
                    owner = listener
                    transport.attachResultSink(events, listener)
                }

                override fun onCancel(arguments: Any?) {
                    owner?.let { transport.attachResultSink(null, it) }
                    owner = null
                }
            },
        )
        MethodChannel(messenger, "com.landevan.pro/nexo").setMethodCallHandler { call, result ->
            val args = call.arguments as? Map<*, *> ?: emptyMap<Any, Any>()
            try {
                when (call.method) {
                    "syncRecipients" -> result.success(notifications.syncRecipients(args).let { null })
                    "updateLease" -> result.success(notifications.updateLease(args).let { null })
                    "setForegroundState" -> result.success(notifications.setForegroundState(args).let { null })
                    "cancelByOwner" -> result.success(notifications.cancelByOwner(args).let { null })
                    "isDuplicate" -> result.success(notifications.isDuplicate(args))
                    "requestThreadSync" -> result.success(notifications.requestThreadSync(args))
                    else -> result.notImplemented()
                }
            } catch (exception: Exception) {
                // Like the transport handlers, only the class name goes back to Dart.
                result.error("invalid-nexo-request", exception::class.java.simpleName, null)
            }
        }
        val context = transport.context
        MethodChannel(messenger, "com.landevan.pro/messaging_runtime").setMethodCallHandler { call, result ->
            when (call.method) {
                "getDiagnostics" -> result.success(MessagingRuntime.getDiagnostics(context))
                "setBootStage" -> {
                    val stage = call.arguments as? String
                    val known = stage in RuntimeStates.bootStages
                    if (known) MessagingRuntime.bootStage.set(stage)
                    result.success(known)
                }
                "setServiceDesired" -> {
                    val desired = call.arguments == true
                    context.getSharedPreferences("arx_graphene_messaging_runtime", 0).edit()
                        .putBoolean("service_desired", desired).commit()
                    val service = Intent(context, GrapheneMessagingService::class.java)
                    if (desired) {
                        ContextCompat.startForegroundService(context, service.setAction("com.landevan.pro.graphene.messaging.START"))
                    } else {
                        context.stopService(service)
                    }
                    result.success(desired)
                }
                else -> result.notImplemented()
            }
        }
    }
}
