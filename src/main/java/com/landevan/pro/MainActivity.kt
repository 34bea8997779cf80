/*
 * Hosts the Flutter UI on an engine owned by the application's engine holder, and connects that
 * engine's Dart side to Android through named method channels, a broadcast receiver and a
 * clipboard binding. onCreate starts the engine before super.onCreate, so provideFlutterEngine and
 * getCachedEngineId find it started. configureFlutterEngine then registers the channels, and
 * cleanUpFlutterEngine and onDestroy detach them again. Launch and new intents pass deep links,
 * share payloads, SOS and conversation shortcuts to Dart, and an event that arrives before its
 * channel exists is kept in a pending field. onResume and onPause choose and release a preferred
 * display mode, and permission replies are held as MethodChannel.Result objects between the
 * request and the system callback.
 */
package com.landevan.pro

import app.dispatch.ActivityEngineHolder
import app.dispatch.DispatchCallback

import app.platform.DispatchTask

import app.recovery.SwitchCallback as EngineSwitchCallback

import androidx.core.view.WindowInsetsControllerCompat

import app.homewidget.PlatformChannelHandler
import app.homewidget.HomeWidgetKt.extractDeepLink
import app.homewidget.HomeWidgetKt.storeDeepLink

import androidx.core.content.ContextCompat

import app.media2.AutofillSettingsLauncher
import app.media2.MainChannelHandler

import androidx.core.app.ActivityCompat

import app.receiver.SizeSelector as BroadcastDispatcher

import app.autofill.PasswordAutofillApi

import android.Manifest
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager

import com.landevan.pro.pip.PipController

import com.landevan.pro.security.GrapheneAdmissionApplication

import app.platform2.PlatformSupport

import app.core2.ChannelHandler
import io.flutter.FlutterInjector

import io.flutter.embedding.android.FlutterFragmentActivity

import io.flutter.view.PlayerRegistry

import io.flutter.embedding.engine.FlutterEngine

import java.io.File

import io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint

import androidx.core.view.WindowCompat


import org.json.JSONArray
import org.json.JSONObject

import app.transport.EmptyResultCallback
import app.transport.EngineKind
import app.transport.FlutterEngineHolder
import app.transport.FlutterEngineHolder2

import app.security.Session

import app.intent.SharePayload
import app.intent.SharedFileMetadata as SharedFile

import io.flutter.plugin.common.MethodChannel


import app.tunnel.ConnectionState
import app.tunnel.DisconnectReply
import app.tunnel.VpnPlugin

import app.concurrent.BackgroundExecutors

import com.landevan.pro.DisplayModeInfo

import app.platform.PendingDelivery

/**
 * Main Flutter activity; configures the platform channels used by the app.
 */
open class MainActivity : FlutterFragmentActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Request codes for the runtime permission dialogs; onRequestPermissionsResult compares
     * requestCode against 161 and 163 and answers the matching stored result.
     */
    val screenshotPermissionRequestCode = 161
    val notificationRequestCode = 162
    val permissionsRequestCode = 163
    /**
     * Channel names shared with the Dart side; cleanUpFlutterEngine rebuilds MethodChannel objects
     * from these same strings to clear their handlers, so a renamed channel must change in both
     * places and in Dart.
     */
    val permissionsChannelName = "com.landevan.pro/permissions"
    val screenshotCanvasChannelName = "arx.security/screenshot_canvas"
    val screenshotPermissionChannelName = "arx.security/screenshot_permission"
    val shareChannelName = "share_channel"
    val passwordAutofillChannelName = "com.landevan.pro/password_autofill"
    val notificationsChannelName = "com.landevan.pro/notifications"
    val sosShortcutChannelName = "com.landevan.pro/sos_shortcut"
    val conversationShortcutChannelName = "com.landevan.pro/conversation_shortcut"
    val keyboardLocaleChannelName = "com.landevan.pro/keyboard_locale"
    /**
     * Registered at most once in configureFlutterEngine, guarded by passwordsReceiverRegistered,
     * and unregistered in onDestroy.
     */
    val passwordsChangedReceiver = BroadcastDispatcher(this, 5)
    /**
     * Result waiting on request code 161; onRequestPermissionsResult and cleanUpFlutterEngine both
     * set it to null after answering, so the same result is not answered twice by them.
     */
    var pendingPermissionResult: MethodChannel.Result? = null
    /** A request of the permissions channel waiting for onRequestPermissionsResult, and its permission. */
    var pendingPermissionRequest: Pair<MethodChannel.Result, String>? = null

    /**
     * Main-looper handler used to post share deliveries to Dart with a 300 ms delay.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Files JSON, contacts JSON and quoted message text built by handleSharePayload while
     * shareChannel is still null; onResume posts it once the channel exists.
     */
    var pendingSharePayload: Triple<String, String, String>? = null
    /**
     * Set when an SOS or conversation shortcut arrives before its channel has been created.
     */
    var pendingSosShortcut = false
    var pendingConversationChatId: String? = null
    var passwordsReceiverRegistered = false
    /**
     * Clipboard binding for the current engine, built in configureFlutterEngine;
     * disconnectEngineBinding disposes its session and clears its channel handler before the field
     * is replaced or dropped.
     */
    var engineBinding: PlayerRegistry? = null

    /**
     * Fixed to false, so configureFlutterEngine, cleanUpFlutterEngine and onCreate take their
     * non-hosted branches and this class does not call engineHost() on those paths.
     */
    val engineHosted = false
    /**
     * Built on the first engineHost() call without synchronisation (LazyThreadSafetyMode.NONE), so
     * it must only be reached from one thread.
     */
    val engineHostLazy = lazy(LazyThreadSafetyMode.NONE) {
        FlutterEngineHolder2(
            this,
            engineSetupHelper,
        )
    }
    var shareChannel: MethodChannel? = null
    var sosShortcutChannel: MethodChannel? = null
    var conversationShortcutChannel: MethodChannel? = null
    /**
     * Exposed as a plain JVM field for other classes; onDestroy sets it back to null.
     */
    @JvmField var passwordAutofillChannel: MethodChannel? = null
    var systemPipChannel: MethodChannel? = null
    var pipController: PipController? = null
    /**
     * Passed to the engine host when engineHostLazy is built; configureFlutterEngine gives
     * PasswordAutofillApi its own, separate AutofillSettingsLauncher.
     */
    @JvmField val engineSetupHelper = AutofillSettingsLauncher(this)

    /**
     * Gives Flutter the engine owned by the application's holder instead of letting the activity
     * create one; startEngine is also called from onCreate and getCachedEngineId, so it runs
     * several times per activity.
     */
    final override fun provideFlutterEngine(context: Context): FlutterEngine? =
        activeEngineHolder().startEngine()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        val engineHolder = activeEngineHolder()
        // Stops at once if Flutter attached an engine other than the holder's, because every
        // channel registered below would otherwise be bound to an engine the application does not
        // own.
        check(engineHolder.engine === flutterEngine) {
            "Graphene MainActivity must attach to the application-owned Flutter engine"
        }
        // Decides whether plugin channels must be registered: outside hosting mode the answer is
        // true; with a host it is false only when the host already caches this exact engine,
        // otherwise the engine is cached and registration runs. This keeps a reattached engine
        // from being registered twice.
        val engineNeedsPlugins = if (engineHosted) {
            with(engineHost()) {
                engine.databaseHolder.cachedEngine?.let { cached ->
                    if (cached === flutterEngine) {
                        false
                    } else {
                        engine.databaseHolder.cachedEngine = flutterEngine
                        true
                    }
                } ?: run {
                    engine.databaseHolder.cachedEngine = flutterEngine
                    true
                }
            }
        } else true
        if (engineNeedsPlugins) {
            if (engineHosted) {
                with(engineHost()) {
                    PlatformSupport.registerChannels(
                        flutterEngine = flutterEngine,
                        appContext = activity.applicationContext,
                        activity = activity,
                        work = engine,
                    )
                }
            } else {
                // The non-hosted path passes the activity as both the context and the activity,
                // and no work object.
                PlatformSupport.registerChannels(
                    flutterEngine = flutterEngine,
                    appContext = this,
                    activity = this,
                    work = null,
                )
            }
        }
        // Binds the autofill API on this messenger; cleanUpFlutterEngine calls setUp with null to
        // unbind it.
        PasswordAutofillApi.setUp(
            messenger,
            AutofillSettingsLauncher(this),
        )
        systemPipChannel = MethodChannel(messenger, "com.landevan.pro/system_pip")
        // Without a host, the PiP controller answers system_pip calls itself; with a host it is
        // handed to the shared player registry, and a call that arrived before any activity was
        // attached is replayed with an empty result callback.
        pipController = PipController(this).also { manager ->
            if (engineHosted) {
                with(engineHost()) {
                    engine.playerRegistry.activity = activity
                    engine.playerRegistry.pipHandler = manager
                    engine.playerRegistry.pendingCall?.let { pending ->
                        manager.onMethodCall(pending, EmptyResultCallback.INSTANCE)
                    }
                }
            } else {
                systemPipChannel?.setMethodCallHandler(manager)
            }
        }
        // When registration was skipped because the engine already had its plugins, the existing
        // VpnPlugin instance is pointed at this activity.
        if (!engineNeedsPlugins) {
            VpnPlugin.instance?.let { it.activity = this@MainActivity }
        }

        val passwordAutofillChannel = MethodChannel(
            messenger,
            passwordAutofillChannelName,
        )
        this.passwordAutofillChannel = passwordAutofillChannel
        passwordAutofillChannel.setMethodCallHandler(MainChannelHandler(this, 4))
        // Registered once per activity instance; from API 33 the export flag is passed explicitly,
        // and RECEIVER_EXPORTED lets broadcasts of this action from other apps reach the receiver.
        if (!passwordsReceiverRegistered) {
            val filter = IntentFilter("com.landevan.pro.autofill.PASSWORDS_CHANGED")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.registerReceiver(
                    this,
                    passwordsChangedReceiver,
                    filter,
                    ContextCompat.RECEIVER_EXPORTED,
                )
            } else {
                @Suppress("DEPRECATION")
                registerReceiver(passwordsChangedReceiver, filter)
            }
            passwordsReceiverRegistered = true
        }
        val notificationChannel = MethodChannel(
            messenger,
            notificationsChannelName,
        )
        notificationChannel.setMethodCallHandler(MainChannelHandler(this, 5))

        // No handler is set on this channel; handleSharePayload and onResume use it only to call
        // into Dart.
        shareChannel = MethodChannel(
            messenger,
            shareChannelName,
        )

        val sosShortcutChannel = MethodChannel(
            messenger,
            sosShortcutChannelName,
        )
        this.sosShortcutChannel = sosShortcutChannel
        sosShortcutChannel.setMethodCallHandler(MainChannelHandler(this, 6))

        val conversationShortcutChannel = MethodChannel(
            messenger,
            conversationShortcutChannelName,
        )
        this.conversationShortcutChannel = conversationShortcutChannel
        conversationShortcutChannel.setMethodCallHandler(MainChannelHandler(this, 7))

        val permissionsChannel = MethodChannel(
            messenger,
            permissionsChannelName,
        )
        permissionsChannel.setMethodCallHandler(MainChannelHandler(this, 0))

        val screenshotPermissionChannel = MethodChannel(
            messenger,
            screenshotPermissionChannelName,
        )
        screenshotPermissionChannel.setMethodCallHandler(MainChannelHandler(this, 1))
        // Tears down a binding left from an earlier configure, so its session token is disposed
        // and the old private_clipboard handler cleared before the new binding replaces it.
        disconnectEngineBinding()
        // Each binding gets a main-looper handler, the clipboard service (null if the cast fails),
        // a session and the private_clipboard channel, all tied to this engine's messenger.
        engineBinding = PlayerRegistry().also { binding ->
            binding.handler = Handler(Looper.getMainLooper())
            binding.clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            binding.session = Session(
                ChannelHandler(23, binding, this),
            )
            binding.channel =
                MethodChannel(messenger, "arx.security/private_clipboard").also {
                    channel -> channel.setMethodCallHandler(
                    DispatchCallback(
                        24,
                        binding,
                        this@MainActivity,
                    ),
                )
                }
        }
        // The screenshot canvas channel exists only in the non-hosted setup, matching the
        // conditional clear in cleanUpFlutterEngine.
        if (!engineHosted) {
            val screenshotCanvasChannel = MethodChannel(
                messenger,
                screenshotCanvasChannelName,
            )
            screenshotCanvasChannel.setMethodCallHandler(MainChannelHandler(this, 2))
        }

        val linkExecutor = BackgroundExecutors.executor
        // The deferred_link handler is built with the application context, not the activity.
        MethodChannel(
            messenger,
            "com.landevan.pro/deferred_link",
        ).setMethodCallHandler(PlatformChannelHandler(
            applicationContext,
            4,
        ))

        val keyboardLocaleChannel = MethodChannel(
            messenger,
            keyboardLocaleChannelName,
        )
        keyboardLocaleChannel.setMethodCallHandler(MainChannelHandler(this, 3))
        // Without a host, configuration ends here.
        if (!engineHosted) {
            return
        }
        with(engineHost()) {
            // The switch callback is stored on the engine and given the current state at once, so
            // it does not wait for the next change to learn it.
            val switchCallback = EngineSwitchCallback(this, 29)
            engine.activity = activity
            engine.switchCallback = switchCallback
            switchCallback.dispatch(engine.state)
            val launchIntent = activity.intent
            val hostActivity = host.activity
            // The initial route comes from the host intent's route extra, or else from the
            // io.flutter.InitialRoute meta-data; a NameNotFoundException counts as no route.
            val initialRoute = if (hostActivity.intent.hasExtra("route")) {
                hostActivity.intent.getStringExtra("route")
            } else {
                try {
                    hostActivity.getMetaData()?.getString("io.flutter.InitialRoute")
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            }
            if (initialRoute == null) {
                var deepLinkingEnabled = false
                try {
                    val metaData = hostActivity.getMetaData()
                    // When the flutter_deeplinking_enabled key is absent, deep linking counts as
                    // enabled.
                    deepLinkingEnabled =
                        if (metaData != null && metaData.containsKey("flutter_deeplinking_enabled")) {
                            metaData.getBoolean("flutter_deeplinking_enabled")
                        } else {
                            true
                        }
                } catch (e: PackageManager.NameNotFoundException) {
                }
                if (deepLinkingEnabled) {
                    launchIntent.data?.toString()?.length
                }
            }
            val appBundlePath =
                FlutterInjector.instance().flutterLoader().findAppBundlePath()
            // The entrypoint falls back to "main" when the meta-data has no io.flutter.Entrypoint
            // entry or cannot be read.
            val entrypoint = try {
                hostActivity.getMetaData()?.getString("io.flutter.Entrypoint") ?: "main"
            } catch (e: PackageManager.NameNotFoundException) {
                "main"
            }
            DartEntrypoint(appBundlePath, entrypoint)
            hostActivity.intent.getSerializableExtra("dart_entrypoint_args") as List<*>?
            check(Looper.myLooper() != Looper.getMainLooper()) {
                "provideEngine must run before startDartIfIdle"
            }
            throw IllegalStateException("Standard Flutter engine lifecycle must run on the Android main thread")
        }
    }

    final override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // Handlers are cleared by name on fresh MethodChannel objects; this works because a
        // messenger keeps one handler per channel name, not per MethodChannel instance.
        listOf(
            passwordAutofillChannelName,
            notificationsChannelName,
            sosShortcutChannelName,
            conversationShortcutChannelName,
            permissionsChannelName,
            screenshotPermissionChannelName,
            keyboardLocaleChannelName,
        ).forEach { channelName ->
            MethodChannel(messenger, channelName).setMethodCallHandler(null)
        }
        // Screenshot canvas and system PiP handlers are set only in the non-hosted setup, so only
        // then are they cleared here.
        if (!engineHosted) {
            MethodChannel(messenger, screenshotCanvasChannelName).setMethodCallHandler(null)
            systemPipChannel?.setMethodCallHandler(null)
        }
        PasswordAutofillApi.setUp(messenger, null)
        disconnectEngineBinding()

        // A screenshot permission request still waiting when the engine detaches is answered with
        // the current status rather than left open, then forgotten.
        pendingPermissionResult?.success(getScreenshotPermissionStatus())
        pendingPermissionResult = null
        // Host references are cleared only if they still point at this activity, so a newer
        // activity that already took over keeps its own.
        if (engineHosted) with(engineHost()) {
            if (engine.activity === activity) {
                engine.activity = null
                engine.switchCallback = null
            }
            if (engine.playerRegistry.activity === activity) {
                engine.playerRegistry.activity = null
                engine.playerRegistry.pipHandler = null
            }
        }
    }

    /**
     * Starts the holder's engine before returning the fixed cache id, so the engine is running
     * whenever Flutter asks for the id.
     */
    final override fun getCachedEngineId(): String {
        activeEngineHolder().startEngine()
        return "arx_graphene_main_engine"
    }

    /**
     * Disposes the session only when it is still live and holds a token, then clears the
     * private_clipboard handler; with no binding it only sets the field to null.
     */
    private fun disconnectEngineBinding() {
        engineBinding?.let { binding ->
            val session = binding.session
            if (!session.disposed) {
                val token = session.token
                if (token != null) {
                    session.dispose(token)
                }
            }
            binding.channel.setMethodCallHandler(null)
        }
        engineBinding = null
    }

    /**
     * Casts the application, so this activity only works under GrapheneAdmissionApplication;
     * engineHolder.value is read again on each call.
     */
    fun activeEngineHolder(): FlutterEngineHolder {
        return (application as GrapheneAdmissionApplication).engineHolder.value
    }

    fun engineHost(): FlutterEngineHolder2 = engineHostLazy.value

    /**
     * Checks READ_MEDIA_IMAGES from API 33 and READ_EXTERNAL_STORAGE before. It returns granted,
     * or permanentlyDenied when the system would show no rationale and has_prompted is true, or
     * else denied. Example: on a first request no rationale is shown but has_prompted is false, so
     * the result is denied, not permanentlyDenied.
     */
    fun getScreenshotPermissionStatus(): String {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

        if (ActivityCompat.checkSelfPermission(
                this,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return "granted"
        }

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission) &&
            getSharedPreferences("arx_screenshot_permission", MODE_PRIVATE).getBoolean("has_prompted", false)
        ) {
            return "permanentlyDenied"
        }

        return "denied"
    }

    /**
     * A named runtime permission's status, worded as getScreenshotPermissionStatus words it: a
     * refusal reads as permanent only once the permissions channel asked for that permission.
     */
    fun getPermissionStatus(permission: String): String {
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return "granted"
        }
        // The flag key is the permission name plus _requested, for example
        // android.permission.CAMERA_requested; the same preferences file also holds
        // post_notifications_requested.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission) &&
            getSharedPreferences("arx_graphene_permissions", MODE_PRIVATE).getBoolean("${permission}_requested", false)
        ) {
            return "permanentlyDenied"
        }
        return "denied"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The deep link is read from the launch intent before any other setup runs.
        val uri = extractDeepLink(intent)
        // Marks the holder started and starts the engine before super.onCreate, so the engine
        // already exists when Flutter's setup in super.onCreate asks for one; onDestroy clears the
        // flag.
        activeEngineHolder().started.set(true)
        activeEngineHolder().startEngine()
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Draws behind the system bars and sets both bar appearances to non-light, which gives
        // light bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val insetsController = window.decorView
        val edgeToEdgeController = WindowInsetsControllerCompat(
            window,
            insetsController,
        )
        edgeToEdgeController.isAppearanceLightStatusBars = false
        edgeToEdgeController.isAppearanceLightNavigationBars = false

        // Store the deep link carried by the launch intent.
        if (uri != null) {
            storeDeepLink(this, uri)
        }
        handleSharePayload(intent)

        // In hosting mode a launch from recents returns early, so SOS and conversation shortcuts
        // in the old intent are not replayed.
        if (engineHosted) {
            val launchedFromHistory =
                (engineHost().activity.intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
            if (launchedFromHistory) {
                return
            }
        }

        // The SOS event goes to Dart at once if the channel exists; otherwise pendingSosShortcut
        // records it.
        if (intent?.action == "com.landevan.pro.action.SOS_SHORTCUT") {
            if (sosShortcutChannel != null) {
                sosShortcutChannel?.invokeMethod("onSosShortcut", null, null)
            } else {
                pendingSosShortcut = true
            }
        }
        handleConversationShortcut(intent)
    }

    override fun onNewIntent(intent: Intent) {
        val uri = extractDeepLink(intent)
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see this one; the same deep link, share, SOS and
        // conversation handling as onCreate follows, without the recents check.
        setIntent(intent)

        if (uri != null) {
            storeDeepLink(this, uri)
        }
        handleSharePayload(intent)

        if (intent.action == "com.landevan.pro.action.SOS_SHORTCUT") {
            if (sosShortcutChannel != null) {
                sosShortcutChannel?.invokeMethod("onSosShortcut", null, null)
            } else {
                pendingSosShortcut = true
            }
        }
        handleConversationShortcut(intent)
    }

    override fun onDestroy() {
        disconnectEngineBinding()
        // Clears the started flag that onCreate set on the holder.
        activeEngineHolder().started.set(false)
        if (passwordsReceiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is only logged, and the flag is reset either way.
            try {
                unregisterReceiver(passwordsChangedReceiver)
            } catch (e: IllegalArgumentException) {
                Log.w("MainActivity", "passwordsChangedReceiver already unregistered")
            }
            passwordsReceiverRegistered = false
        }
        passwordAutofillChannel = null
        sosShortcutChannel = null
        conversationShortcutChannel = null
        super.onDestroy()
    }

    /**
     * Enters picture-in-picture only when a controller exists and is enabled, on API 26 through
     * 30, and on devices with the PiP feature; from API 31 it returns without entering. A failure
     * in enterPictureInPictureMode is swallowed by runCatching.
     */
    final override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val controller = pipController ?: return
        val host = controller.host
        if (!controller.enabled) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (!host.packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return
        runCatching {
            host.enterPictureInPictureMode(
                PictureInPictureParams.Builder().setAspectRatio(controller.aspect).build(),
            )
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Tells Dart about every PiP mode change as a map with a single isInSystemPip boolean.
        systemPipChannel?.invokeMethod(
            "onSystemPipModeChanged",
            mapOf("isInSystemPip" to isInPictureInPictureMode),
            null
        )
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each stored result is cleared before it is answered, so it is answered only once. For
        // code 161, an empty grant array (a dismissed dialog) or a denial reports the computed
        // status, which is either denied or permanentlyDenied.
        if (requestCode == screenshotPermissionRequestCode) {
            val result = pendingPermissionResult
            if (result != null) {
                pendingPermissionResult = null
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    result.success(getScreenshotPermissionStatus())
                    return
                }
                result.success("granted")
            }
        }
        // A request of the permissions channel is answered with the permission's status now.
        if (requestCode == permissionsRequestCode) {
            pendingPermissionRequest?.let { (result, permission) ->
                pendingPermissionRequest = null
                result.success(getPermissionStatus(permission))
            }
        }
    }

    override fun onPause() {
        val window = this.window
        if (window != null) {
            val layoutParams = window.attributes
            // Resets the preferred mode id and refresh rate to 0, meaning no preference, so the
            // mode chosen in onResume does not stay while the activity is paused; the attributes
            // are written only if something changes.
            if (layoutParams.preferredDisplayModeId != 0 || layoutParams.preferredRefreshRate != 0f) {
                layoutParams.preferredDisplayModeId = 0
                layoutParams.preferredRefreshRate = 0f
                window.attributes = layoutParams
            }
        }
        // Disposes the clipboard session token but keeps the binding object, unlike
        // disconnectEngineBinding, which also clears the channel handler.
        engineBinding?.let { binding ->
            val session = binding.session
            if (!session.disposed) {
                val token = session.token
                if (token != null) {
                    session.dispose(token)
                }
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val window = this.window
        if (window != null) {
            // Uses Activity.display from API 30, otherwise the deprecated default display of the
            // window manager.
            val display = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.display
            } else {
                null
            }) ?: @Suppress("DEPRECATION") windowManager.defaultDisplay
            if (display != null) {
                val currentMode = display.mode
                val currentModeId = currentMode.modeId
                val physicalWidth = currentMode.physicalWidth
                val physicalHeight = currentMode.physicalHeight
                currentMode.refreshRate
                // Among supported modes with a positive refresh rate, those at the current
                // physical resolution are preferred. The highest refresh rate wins, and on a tie
                // the current mode id wins because true sorts above false. Example: current mode
                // id 1 at 1080x2400 and 60 Hz; id 2 is 1080x2400 at 120 Hz; id 3 is 1440x3200 at
                // 120 Hz. The list narrows to {1, 2} and id 2 is chosen.
                val modeInfoBuilder = display.supportedModes.map {
                    DisplayModeInfo(
                        it.modeId,
                        it.physicalWidth,
                        it.physicalHeight,
                        it.refreshRate
                    )
                }
                val positiveModes = modeInfoBuilder.filter { modeInfo -> modeInfo.refreshRate > 0f }
                var filtered = positiveModes
                val sameResolution = positiveModes.filter { modeInfo ->
                    modeInfo.width == physicalWidth && modeInfo.height == physicalHeight
                }
                if (sameResolution.isNotEmpty()) {
                    filtered = sameResolution
                }
                val selectedMode =
                    filtered.maxWithOrNull(compareBy<DisplayModeInfo>(
                        { it.refreshRate },
                        { it.modeId == currentModeId })
                    )
                if (selectedMode != null) {
                    val targetRefreshRate = selectedMode.refreshRate
                    val targetModeId = selectedMode.modeId
                    val layoutParams = window.attributes
                    // Rates within 0.5 Hz count as equal, so float rounding does not trigger a
                    // rewrite; the attributes are reassigned only when the mode or rate differ.
                    val isRefreshRateSame =
                        kotlin.math.abs(layoutParams.preferredRefreshRate - targetRefreshRate) < 0.5f
                    if (layoutParams.preferredDisplayModeId != targetModeId || !isRefreshRateSame) {
                        layoutParams.preferredDisplayModeId = targetModeId
                        layoutParams.preferredRefreshRate = targetRefreshRate
                        window.attributes = layoutParams
                    }
                }
            }
        }

        // A share held for a missing channel is cleared before posting, so a second resume does
        // not deliver it again; PendingDelivery sends it 300 ms later.
        val pendingPayload = pendingSharePayload
        if (pendingPayload != null) {
            val channel = shareChannel
            if (channel != null) {
                pendingSharePayload = null
                mainHandler.postDelayed(PendingDelivery(17, channel, pendingPayload), 300L)
            }
        }

        // Request the notification permission once on resume.
        if (EngineKind.FACTORY == EngineKind.FACTORY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val prefs = getSharedPreferences("arx_graphene_permissions", Context.MODE_PRIVATE)
            val notificationGranted =
                ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            val alreadyRequested = prefs.getBoolean("post_notifications_requested", false)
            when {
                notificationGranted && !alreadyRequested -> {
                    prefs.edit().putBoolean("post_notifications_requested", true).apply()
                }

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        !notificationGranted &&
                        !alreadyRequested -> {
                    try {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            notificationRequestCode
                        )
                        prefs.edit().putBoolean("post_notifications_requested", true).apply()
                    } catch (e: Exception) {
                        Log.w("MainActivity", "Could not request Graphene notification permission", e)
                    }
                }
            }
        }

        // Asks the VPN plugin, if one exists, to refresh its running services on each resume.
        VpnPlugin.instance?.refreshRunningServices()
    }

    /**
     * Turns FLAG_SECURE on or off for this activity's window.
     */
    open fun setSecureFlag(enabled: Boolean) {
        if (enabled) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers the VPN plugin's pending callback once by clearing it first; any result other
        // than RESULT_OK marks the plugin DISCONNECTED and posts a DisconnectReply before
        // cb(false) runs.
        if (requestCode == 22096) {
            VpnPlugin.instance?.let { plugin ->
                plugin.pendingCallback?.let { cb ->
                    plugin.pendingCallback = null
                    if (resultCode != Activity.RESULT_OK) {
                        plugin.status = ConnectionState.DISCONNECTED
                        plugin.handler.post(DisconnectReply(plugin))
                    }
                    cb(resultCode == Activity.RESULT_OK)
                }
            }
        }
    }

    open fun handleConversationShortcut(intent: Intent?) {
        // A missing or blank chat id ends the method; the extra is removed so a later read of the
        // same intent does not open the conversation again.
        val chatId = intent
            ?.getStringExtra("com.landevan.pro.extra.CHAT_ID")
            ?.takeIf { it.isNotBlank() }
            ?: return

        intent.removeExtra("com.landevan.pro.extra.CHAT_ID")

        val channel = conversationShortcutChannel
        if (channel != null) {
            channel.invokeMethod("onConversationShortcut", chatId, null)
        } else {
            // With no channel yet, the id is kept for later, replacing any id stored earlier.
            pendingConversationChatId = chatId
        }
    }

    open fun handleSharePayload(intent: Intent?) {
        // Only the SHARE_PAYLOAD action is handled. The payload is read from share_payload.json in
        // the cache directory; files and contacts are required, while originalName and message may
        // be null.
        if (intent?.action != "com.landevan.pro.SHARE_PAYLOAD") {
            return
        }
        val context = applicationContext
        val payload: SharePayload? = try {
            val file = File(context.cacheDir, "share_payload.json")
            if (file.exists()) {
                val json = JSONObject(file.readText(Charsets.UTF_8))
                val filesArray = json.getJSONArray("files")
                val files = (0 until filesArray.length()).map { index ->
                    val entry = filesArray.getJSONObject(index)
                    SharedFile(
                        entry.getString("path"),
                        entry.getString("mimeType"),
                        entry.getString("type"),
                        if (entry.isNull("originalName")) null else entry.getString("originalName"),
                    )
                }
                val contactsArray = json.getJSONArray("contacts")
                val contacts = (0 until contactsArray.length()).map { index ->
                    contactsArray.getString(index)
                }.toSet()
                val message = if (json.isNull("message")) null else json.getString("message")
                SharePayload(ArrayList(files), contacts, message)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("SharePayloadWriter", "Failed to read share payload (${e.javaClass.simpleName})")
            null
        }
        if (payload == null) {
            return
        }

        try {
            // The file is deleted after a successful read, so the same payload is consumed once.
            File(context.cacheDir, "share_payload.json").delete()
        } catch (e: Exception) {
            Log.e("SharePayloadWriter", "Failed to delete share payload", e)
        }
        // Rebuilds the file list as a JSON string for Dart, turning a null originalName into an
        // empty string.
        val fileEntries = (payload.files as List<SharedFile>).map {
            mapOf(
                "path" to it.path,
                "mimeType" to it.mimeType,
                "type" to it.type,
                "originalName" to (it.originalName ?: "")
            )
        }
        val filesJsonArray = JSONArray()
        for (entry in fileEntries) {
            val fileJson = JSONObject()
            fileJson.put("path", entry["path"])
            fileJson.put("mimeType", entry["mimeType"] ?: "application/octet-stream")
            fileJson.put("type", entry["type"] ?: "file")
            fileJson.put("originalName", entry["originalName"] ?: "")
            filesJsonArray.put(fileJson)
        }
        val filesJson = filesJsonArray.toString()
        val contactsJson = JSONArray(payload.contacts.toList()).toString()
        // The message is JSON-quoted, so Hi becomes "Hi" with its quotes; a missing message
        // becomes an empty quoted string.
        val messageJsDataJSON = payload.message?.let { JSONObject.quote(it) } ?: "\"\""

        val channel = shareChannel
        // With a channel, the three strings are posted after 300 ms; otherwise they wait in
        // pendingSharePayload for onResume, and a newer share replaces one still waiting.
        if (channel != null) {
            mainHandler.postDelayed(
                DispatchTask(channel, filesJson, contactsJson, messageJsDataJSON, 7),
                300L,
            )
        } else {
            pendingSharePayload = Triple(filesJson, contactsJson, messageJsDataJSON)
        }
    }
}
