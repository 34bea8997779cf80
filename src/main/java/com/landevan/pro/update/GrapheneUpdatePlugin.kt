/*
 * Serves a Flutter method channel that starts, tracks, cancels and recovers an update download run
 * as WorkManager unique work, then hands a verified update to an install activity. Channel calls
 * run on a background task queue and block for up to ten seconds on WorkManager futures, while
 * activity launches and install-status recovery are posted to the main thread. Download state is
 * shared through UpdateStorage, work tags that carry the update key, and the
 * "graphene-update-install" preferences, which hold the install key, the session id and the status
 * start time. Install calls read status through recoverInstallationStatus, which turns stale or
 * orphaned install states into "failed" before anyone acts on them.
 */
package com.landevan.pro.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import parsing.UpdateSpecParser
import app.update.UpdateStorage
import app.share.ShareDelegate

class GrapheneUpdatePlugin : FlutterPlugin, ActivityAware {
    /**
     * Every activity launch and every status recovery is posted to this handler, so they run on
     * the main thread while the channel handler itself runs off it.
     */
    private val main = Handler(Looper.getMainLooper())
    private var channel: MethodChannel? = null
    /**
     * Set while an activity is attached and cleared on each detach; the installer and settings
     * screens are launched from it only if it is unfinished and has window focus.
     */
    @Volatile private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        // Both lazies are built on first use inside a call, so attaching to the engine creates
        // neither; every branch reaches them through storageOf and workManagerOf.
        val store = lazy { UpdateStorage(context) }
        val workManager = lazy { WorkManager.getInstance(context) }
        // The background task queue moves the handler off the main thread, which is what makes the
        // blocking get(10, TimeUnit.SECONDS) calls below possible.
        val method = MethodChannel(binding.binaryMessenger, "com.landevan.pro/graphene_update", StandardMethodCodec.INSTANCE, binding.binaryMessenger.makeBackgroundTaskQueue())
        method.setMethodCallHandler { call, result ->
            try {
                // An exception in any branch, including a failed require, a timeout or a bad
                // argument cast, ends in the catch below as update_failed; branches that post to
                // main answer result later from the posted code.
                when (call.method) {
                    "installStatus" -> result.success(installationStatus(context, this, store))
                    "verify" -> {
                        val key = requireNotNull(call.argument<String>("key"))
                        val spec = requireNotNull(call.argument<String>("spec"))
                        // The given key must equal the key derived from the parsed spec; a
                        // mismatch throws IllegalArgumentException and is reported as
                        // update_failed.
                        require(UpdateSpecParser.parse(JSONObject(spec)).key() == key)
                        ShareDelegate(context, 21).verifyUpdate(key)
                        result.success(null)
                    }
                    "permissionSettings" -> main.post { openInstallSettings(this, context, result) }
                    "readPolicy" -> result.success(storageOf(store).readPolicy())
                    "identity" -> result.success(
                        mapOf(
                            "package" to context.packageName,
                            "build" to storageOf(store).buildNumber(),
                            "distribution" to "graphene",
                        )
                    )
                    "downloadStart" -> {
                        // The argument is the whole spec as a JSON string, and checkCompatible
                        // receives the current build number and package name before anything is
                        // cancelled or queued.
                        val spec = UpdateSpecParser.parse(JSONObject(call.arguments as String))
                        val packageName = context.packageName
                        spec.checkCompatible(storageOf(store).buildNumber(), packageName)
                        val key = spec.key()
                        // Only the first unfinished work under the unique name is looked at, and
                        // its tags are matched against the update key.
                        val active = workManagerOf(workManager).getWorkInfosForUniqueWork(WORK_NAME)
                            .get(10, TimeUnit.SECONDS)
                            .firstOrNull { !it.state.isFinished }
                        // Unfinished work for another update is cancelled before this one is queued.
                        if (active != null && key !in active.tags) {
                            workManagerOf(workManager).cancelUniqueWork(WORK_NAME).result.get(10, TimeUnit.SECONDS)
                        }
                        storageOf(store).startDownload(key)
                        storageOf(store).saveSpec(spec)
                        // The key goes in both as input data and as a tag; the tag is what
                        // downloadStatus, downloadCancel and downloadRecover match on, and the
                        // work waits for any connected network.
                        val request = OneTimeWorkRequestBuilder<GrapheneUpdateWorker>()
                            .setInputData(workDataOf("key" to key))
                            .addTag(key)
                            .setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build()
                            )
                            .build()
                        // KEEP leaves unfinished work in place, so a repeated start for the same
                        // key keeps the running download; work for any other key was already
                        // cancelled above.
                        workManagerOf(workManager)
                            .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
                            .result.get(10, TimeUnit.SECONDS)
                        result.success(key)
                    }
                    "downloadCancel" -> {
                        val key = call.arguments as String
                        // Anything other than exactly 64 lowercase hex characters fails the
                        // require and is reported as update_failed without touching WorkManager.
                        require(Regex("[a-f0-9]{64}").matches(key))
                        // Cancels by tag, so any work carrying this key stops, whether or not it
                        // is still the current unique work.
                        workManagerOf(workManager).cancelAllWorkByTag(key).result.get(10, TimeUnit.SECONDS)
                        result.success(null)
                    }
                    "downloadStatus" -> {
                        val key = call.arguments as String
                        // total is the size recorded in the saved spec for this key.
                        val total = storageOf(store).readSpec(key).size
                        val work = workManagerOf(workManager).getWorkInfosForUniqueWork(WORK_NAME)
                            .get(10, TimeUnit.SECONDS)
                            .firstOrNull { key in it.tags }
                        // Missing work counts as failed, as do failed and cancelled work;
                        // enqueued, blocked and running work all report "running".
                        val state = when (work?.state) {
                            WorkInfo.State.SUCCEEDED -> "complete"
                            WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> "failed"
                            null -> "failed"
                            else -> "running"
                        }
                        result.success(
                            mapOf(
                                "state" to state,
                                // Until completion, the partial file tells how far the download got.
                                "bytes" to if (state == "complete") {
                                    total
                                } else {
                                    // Clamped to total, so a 1,500-byte partial file against a
                                    // size of 1,000 reports 1,000; a missing partial file has
                                    // length 0.
                                    minOf(total, File(storageOf(store).directory(key), "update.partial").length())
                                },
                            )
                        )
                    }
                    "writePolicy" -> {
                        storageOf(store).writePolicy(call.arguments as String)
                        result.success(null)
                    }
                    "downloadRecover" -> {
                        val spec = UpdateSpecParser.parse(JSONObject(call.arguments as String))
                        val packageName = context.packageName
                        spec.checkCompatible(storageOf(store).buildNumber(), packageName)
                        val key = spec.key()
                        // Install status is only recovered when the install preferences record
                        // this same key; for any other key it is taken as "idle" and the installer
                        // state is left alone.
                        val status = if (
                            context.getSharedPreferences("graphene-update-install", Context.MODE_PRIVATE)
                                .getString("key", null) == key
                        ) {
                            installationStatus(context, this, store)
                        } else {
                            "idle"
                        }
                        val work = workManagerOf(workManager).getWorkInfosForUniqueWork(WORK_NAME)
                            .get(10, TimeUnit.SECONDS)
                            .firstOrNull { key in it.tags && !it.state.isFinished }
                        // Install states win over download work, so a recovered "confirmation"
                        // maps to "pending" even while a worker still runs; "complete" needs the
                        // APK file and a saved spec whose key still matches.
                        val state = when {
                            status in listOf("preparing", "awaiting") -> "preparing"
                            status == "confirmation" -> "pending"
                            status == "installing" -> "installing"
                            work != null -> "running"
                            storageOf(store).apkFile(key).isFile -> {
                                require(storageOf(store).readSpec(key).key() == key)
                                "complete"
                            }
                            else -> null
                        }
                        // A null reply means there is nothing to resume for this key.
                        result.success(state?.let { mapOf("key" to key, "state" to it) })
                    }
                    "install" -> {
                        val key = requireNotNull(call.argument<String>("key"))
                        val spec = requireNotNull(call.argument<String>("spec"))
                        // The same spec-key check and verifyUpdate as in verify run before any
                        // install state is read.
                        require(UpdateSpecParser.parse(JSONObject(spec)).key() == key)
                        ShareDelegate(context, 21).verifyUpdate(key)
                        // Blocks this background call until the main thread has reconciled the
                        // stored status.
                        val status = installationStatus(context, this, store)
                        val storedKey = context.getSharedPreferences("graphene-update-install", Context.MODE_PRIVATE)
                            .getString("key", null)
                        // An install already under way for the same key is answered with
                        // "handedOff", and no second installer is opened.
                        if (status in listOf("awaiting", "confirmation", "preparing", "installing") && storedKey == key) {
                            result.success("handedOff")
                        } else if (
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            !context.packageManager.canRequestPackageInstalls()
                        ) {
                            // From Android O on, the app needs permission to request package
                            // installs; without it nothing is opened and the caller gets
                            // "permissionRequired".
                            result.success("permissionRequired")
                        } else {
                            // result is answered inside openInstaller on the main thread, not
                            // here.
                            main.post { openInstaller(this, result, context, key, store) }
                        }
                    }
                    else -> result.notImplemented()
                }
            } catch (e: Exception) {
                result.error("update_failed", "Graphene update operation failed", null)
            }
        }
        // Kept so onDetachedFromEngine can remove the handler.
        channel = method
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) { activity = binding.activity as FragmentActivity }
    override fun onDetachedFromActivityForConfigChanges() { activity = null }
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) { activity = binding.activity as FragmentActivity }
    override fun onDetachedFromActivity() { activity = null }
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) { channel?.setMethodCallHandler(null); channel = null; activity = null }

    companion object {
        /**
         * The single unique work name that every download branch queries, cancels or enqueues
         * under.
         */
        private const val WORK_NAME = "arx.graphene.apk.update"

        /** The update store the plugin's lazy builds (also GrapheneCheck kind 1). */
        @JvmStatic
        fun createUpdateStore(context: Context): UpdateStorage = UpdateStorage(context)

        /** The WorkManager the plugin's lazy takes (also GrapheneCheck kind 2). */
        @JvmStatic
        fun createWorkManager(context: Context): WorkManager = WorkManager.getInstance(context)

        private fun storageOf(value: Lazy<UpdateStorage>): UpdateStorage =
            value.value

        private fun workManagerOf(value: Lazy<WorkManager>): WorkManager =
            value.value

        /**
         * Runs on the main thread: needs an unfinished, focused activity, then abandons a recorded
         * session when storage reports "failed" or "cancelled". If a session with that id still
         * exists after that, check(false) throws and the call reports install_failed, so the
         * install activity is never started over a live session.
         */
        private fun openInstaller(plugin: GrapheneUpdatePlugin, result: MethodChannel.Result, context: Context, key: String, store: Lazy<UpdateStorage>) {
            val parent = plugin.activity
            if (parent == null || parent.isFinishing || !parent.hasWindowFocus()) {
                result.error("not_foreground", "Return to ARX to install the update", null)
                return
            }
            try {
                val prefs = context.getSharedPreferences("graphene-update-install", Context.MODE_PRIVATE)
                // -1 means no session id has been recorded.
                val session = prefs.getInt("session", -1)
                if (session >= 0 && context.packageManager.packageInstaller.getSessionInfo(session) != null && storageOf(store).status().let { it == "failed" || it == "cancelled" }) {
                    context.packageManager.packageInstaller.abandonSession(session)
                }
                if (session >= 0 && context.packageManager.packageInstaller.getSessionInfo(session) != null) check(false)
                parent.startActivity(Intent(parent, GrapheneUpdateInstallActivity::class.java).putExtra("key", key))
                result.success("handedOff")
            } catch (e: Exception) {
                result.error("install_failed", "Could not open installer", null)
            }
        }

        /**
         * Opens the system screen that lets this package install unknown apps; a missing activity
         * or one without focus throws and is reported as settings_failed.
         */
        @JvmStatic fun openInstallSettings(plugin: GrapheneUpdatePlugin, context: Context, result: MethodChannel.Result) {
            try {
                val parent = plugin.activity ?: throw IllegalArgumentException("Required value was null.")
                check(!parent.isFinishing && parent.hasWindowFocus())
                parent.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")))
                result.success(null)
            } catch (e: Exception) {
                result.error("settings_failed", "Could not open settings", null)
            }
        }

        // Runs the recovery on the main thread and waits up to ten seconds for its result.
        private fun installationStatus(context: Context, plugin: GrapheneUpdatePlugin, store: Lazy<UpdateStorage>): String {
            // Callers are on the background queue; a timeout or an exception thrown by the
            // recovery leaves get as an exception, which the channel handler reports as
            // update_failed.
            val task = FutureTask(Callable { recoverInstallationStatus(context, plugin, store) })
            plugin.main.post(task)
            return task.get(10, TimeUnit.SECONDS)
        }

        private fun recoverInstallationStatus(context: Context, plugin: GrapheneUpdatePlugin, store: Lazy<UpdateStorage>): String {
            // statusBeforeReconciliation and durableStatus both come from status(), read one after
            // the other on the main thread.
            val statusBeforeReconciliation = storageOf(store).status()
            val sessionId = context.getSharedPreferences("graphene-update-install", Context.MODE_PRIVATE)
                .getInt("session", -1)
            val nativeStatus = storageOf(store)
            val durableStatus = nativeStatus.status()
            val sharedPreferences = nativeStatus.context.getSharedPreferences(
                "graphene-update-install",
                Context.MODE_PRIVATE,
            )
            // -1 means no start time was stored; the value is compared against elapsedRealtime,
            // which counts from boot.
            val statusStartedAt = sharedPreferences.getLong("statusSinceElapsed", -1L)
            // Example: a status started at 50,000 ms and read at 170,000 ms is 120,000 ms old and
            // so stale; a start time above now, as after a reboot, is stale too.
            val monotonicNow = SystemClock.elapsedRealtime()

            // An "awaiting" status without a valid start time, or older than two minutes,
            // is stale: its session is abandoned and the status becomes "failed".
            if (
                durableStatus == "awaiting" &&
                    (
                        statusStartedAt < 0L ||
                            monotonicNow < statusStartedAt ||
                            monotonicNow - statusStartedAt >= 120_000L
                        )
            ) {
                // Abandon errors are swallowed by runCatching, so the status still becomes
                // "failed".
                if (sessionId >= 0) {
                    runCatching {
                        context.packageManager.packageInstaller.abandonSession(sessionId)
                    }
                }
                storageOf(store).saveStatus(sessionId, "failed")
                return "failed"
            }

            // A "preparing" status whose install activity is no longer running has its session
            // abandoned here and becomes "failed" below.
            if (statusBeforeReconciliation == "preparing" &&
                !GrapheneUpdateInstallActivity.running &&
                sessionId >= 0
            ) {
                runCatching {
                    context.packageManager.packageInstaller.abandonSession(sessionId)
                }
            }

            // Checked after any abandon above, so a session abandoned here is normally no longer
            // found.
            val liveSession = sessionId >= 0 &&
                context.packageManager.packageInstaller.getSessionInfo(sessionId) != null

            val statusAfterReconciliation = if (statusBeforeReconciliation == "preparing") {
                // "preparing" only holds while the install activity is running.
                if (GrapheneUpdateInstallActivity.running) statusBeforeReconciliation else "failed"
            } else {
                // An "awaiting" status reaching here passed the two-minute check, so it, like
                // "confirmation" and "installing", fails only when its session is gone.
                if (
                    statusBeforeReconciliation in listOf("awaiting", "confirmation", "installing") &&
                    !liveSession
                ) {
                    "failed"
                } else {
                    statusBeforeReconciliation
                }
            }

            // Storage is written only when reconciliation changed the status.
            if (statusAfterReconciliation != statusBeforeReconciliation) {
                storageOf(store).saveStatus(sessionId, statusAfterReconciliation)
            }
            return statusAfterReconciliation
        }
    }
}
