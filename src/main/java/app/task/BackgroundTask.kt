/*
 * Runs one of four jobs chosen by an integer kind, with two untyped inputs that each branch casts
 * to the types it needs. Kind 1 starts a contact pick, kind 2 streams a verified APK into a
 * package installer session, kind 3 hands a map to a logger's writer, and kind 4 answers a Flutter
 * method-channel call. A kind paired with the wrong inputs fails at the cast, and an unknown kind
 * throws IllegalArgumentException.
 */
package app.task

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import io.flutter.plugin.common.MethodChannel
import app.compat.UpdateManifest
import app.plugin.PropertyQueryPlugin
import app.share.ShareDelegate
import app.tunnel.EmptyResult
import app.tunnel.FailedResult
import app.tunnel.TunnelEventLogger
import app.tunnel.TunnelResult
import app.tunnel.ValueResult
import app.update.InstallTask
import com.landevan.pro.update.GrapheneUpdateInstallActivity
import java.security.MessageDigest
import kotlin.jvm.internal.Ref

class BackgroundTask(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> pickContactAsyncTask()
            2 -> updateInstallTask()
            3 -> updateTunnelMetricsTask()
            4 -> tunnelEventLoopTask()
            else -> throw IllegalArgumentException("kind " + kind)
        }
    }

    private fun pickContactAsyncTask() {
        val activity = first as Activity
        val plugin = second as PropertyQueryPlugin
        val intent = Intent(
            Intent.ACTION_PICK,
        ).apply {
            setType("vnd.android.cursor.dir/contact")
        }
        // The plugin's counter is the request code, so the picked contact returns to the activity
        // under that code.
        activity.startActivityForResult(intent, plugin.counter)
    }

    private fun updateInstallTask() {
        val activity = first as GrapheneUpdateInstallActivity
        val apkFile = second as String
        // The session id starts at -1 in a shared IntRef, so the catch block can tell whether a
        // session was created, and InstallTask receives the same holder.
        val sessionId = Ref.IntRef()
        sessionId.element = -1
        try {
            val verifiedUpdate = ShareDelegate(activity, 21)
                .verifyUpdate(apkFile)
            check(!activity.cancelled)
            val installer = activity.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
                setAppPackageName(activity.packageName)
                setSize(verifiedUpdate.size)
                // The extra session settings are applied only on Android 12 (API 31) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    UpdateManifest.configureSessionParams(this)
                }
            }
            sessionId.element = installer.createSession(params)
            activity.sessionId = sessionId.element
            val savedStorage = activity.storage
            savedStorage.saveStatus(sessionId.element, "preparing")

            val session = installer.openSession(sessionId.element)
            session.use {
                val digest = MessageDigest.getInstance("SHA-256")
                var writtenSize = 0L
                session.openWrite("base.apk", 0, verifiedUpdate.size).use { output ->
                    val apk = savedStorage.apkFile(apkFile)
                    apk.inputStream().use { input ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 16)
                        while (true) {
                            check(!activity.cancelled)
                            val read = input.read(buffer)
                            if (read < 0) break
                            writtenSize += read
                            // A running total above the verified size aborts at once rather than
                            // writing past what the session was sized for; with a size of 1000,
                            // reaching 1001 throws.
                            require(writtenSize <= verifiedUpdate.size)
                            digest.update(buffer, 0, read)
                            output.write(buffer, 0, read)
                        }
                    }
                    // The copied APK must match the expected size and SHA-256 hex digest.
                    require(writtenSize == verifiedUpdate.size && digest.digest().joinToString(
                            "",
                        ) { String.format("%02x", it) } == verifiedUpdate.sha256
                    )
                    // This flushes the written bytes to storage before the stream and the session
                    // are closed.
                    session.fsync(output)
                }
            }
            activity.runOnUiThread(
                InstallTask(activity, sessionId, 0),
            )
        } catch (_: Exception) {
            // Any failure lands here, including a cancellation or a size or digest mismatch thrown
            // by check or require. A session that was created is abandoned, errors from abandoning
            // are ignored, and InstallTask reports status 1 on the UI thread.
            if (sessionId.element >= 0) {
                runCatching {
                    activity.packageManager.packageInstaller.abandonSession(sessionId.element)
                }
            }
            activity.runOnUiThread(
                InstallTask(activity, sessionId, 1),
            )
        }
    }

    private fun updateTunnelMetricsTask() {
        val eventLogger = first as TunnelEventLogger
        val entry = second as Map<*, *>
        // Nothing is written when the logger has no writer set.
        eventLogger.writer?.invoke(entry)
    }

    private fun tunnelEventLoopTask() {
        val callbackResult = first as TunnelResult
        val result = second as MethodChannel.Result
        // Each result type maps to one reply: a value goes to success, a failure passes its code,
        // message and details to error, and an empty result answers notImplemented.
        when (callbackResult) {
            is ValueResult<*> -> result.success(callbackResult.value)
            is FailedResult -> {
                val exception = callbackResult.error
                result.error(exception.code, exception.message, exception.details)
            }
            is EmptyResult -> result.notImplemented()
        }
    }

}
