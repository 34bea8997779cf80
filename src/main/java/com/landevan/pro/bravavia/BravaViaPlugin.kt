/*
 * Bridges a Flutter MethodChannel to a shared BravaViaManager and gates each settings change
 * behind device-admin activation or a device-credential prompt. change builds the requested change
 * as a closure. It either runs the closure at once or parks it, with the caller's Result, while an
 * admin or credential activity runs. The parked action runs only when confirmation has three flags
 * set: locked, set by an approved result; enabled, set while the bound activity is resumed; and
 * pending, set while the Dart side reports its settings screen visible. Pausing, detaching, a
 * cancelled result or a two-minute timeout fail the parked call instead.
 */
package com.landevan.pro.bravavia

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import com.landevan.pro.R
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import bravavia.LockFlags
import bravavia.BravaViaManager
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result

/** MethodChannel bridge for the Android sensor lock. */
class BravaViaPlugin : FlutterPlugin, ActivityAware, MethodCallHandler, ActivityResultListener,
    Application.ActivityLifecycleCallbacks {
    private lateinit var channel: MethodChannel

    private lateinit var application: Application
    private lateinit var runtime: BravaViaManager
    private var binding: ActivityPluginBinding? = null
    /**
     * Holds the caller's Result while an admin or credential activity is outstanding. Non-null
     * means busy, so only one change can wait at a time.
     */
    private var pending: Result? = null
    /**
     * Closure saved by change, run once approval completes; always cleared together with pending.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Approval gate: completeApproved proceeds only when locked, enabled and pending are all true.
     */
    private val confirmation = LockFlags()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fails a waiting call with cancelled if no result arrives. launch posts it, and it is removed
     * whenever the call completes or fails.
     */
    private val timeout =
        Runnable { finishError("cancelled") }

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        application = binding.applicationContext as Application
        // Throws IllegalStateException unless attached on the main thread.
        check(Looper.myLooper() == Looper.getMainLooper())
        // Shared manager instance, created on first attach.
        runtime = BravaViaManager.instance
            ?: BravaViaManager(application.applicationContext).also { BravaViaManager.instance = it }
        channel = MethodChannel(binding.binaryMessenger, "com.landevan.pro/sensor_lock")
        channel.setMethodCallHandler(this)
        application.registerActivityLifecycleCallbacks(this)
        BravaViaManager.checkMainThread()
        // Starts the service on attach when the stored state is enabled.
        if (runtime.state.enabled) runtime.startService()
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        // Any RuntimeException raised while handling a call is answered with unavailable. This
        // includes failed require and check calls in change and requireActivity, and exceptions
        // from a change applied at once.
        try {
            when (call.method) {
                "configure", "test", "retry" ->
                    change(call, result)
                "status" -> { runtime.update(); result.success(runtime.getDebugInfo()) }
                "endTest" -> { runtime.disable(); result.success(runtime.getDebugInfo()) }
                "settings" -> {
                    requireActivity().startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${application.packageName}"),
                        ),
                    )
                    result.success(null)
                }
                "secureLock" -> {
                    requireActivity().startActivity(
                        Intent(Settings.ACTION_SECURITY_SETTINGS),
                    )
                    result.success(null)
                }
                "settingsVisible" -> {
                    // Anything but an explicit true counts as hidden. Becoming visible may finish
                    // a parked change; hiding disables the runtime.
                    confirmation.pending = call.argument<Boolean>("visible") == true
                    if (confirmation.pending) completeApproved() else runtime.disable()
                    result.success(null)
                }
                "closeSettings" -> {
                    // Clears the visible flag and fails any parked change with cancelled before
                    // disabling the runtime.
                    confirmation.pending = false
                    finishError("cancelled")
                    runtime.disable()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        } catch (_: RuntimeException) {
            result.error("unavailable", null, null)
        }
    }

    private fun change(
        call: MethodCall,
        pending: Result,
    ) {
        // A second change while one is waiting for an activity result is refused with busy, and
        // the first is left untouched.
        if (this.pending != null) return pending.error("busy", null, null)
        // The activity is fetched before anything else, so a missing, unfocused or keyguard-locked
        // activity rejects the call before any state changes.
        val activity = requireActivity()
        val operation = call.method
        // Missing arguments fall back to current values. For example, a configure call with only
        // sensitivity keeps the current enabled flag.
        val enabled = call.argument<Boolean>("enabled") ?: runtime.state.enabled
        val sensitivity =
            call.argument<Int>("sensitivity") ?: runtime.getDebugInfo()["sensitivity"] as Int
        require(sensitivity in 0..2)
        // Enabling needs a secure lock screen; without one the call ends here with needsScreenLock
        // before anything changes.
        enabled && !runtime.keyguardManager.isDeviceSecure() && return pending.error("needsScreenLock", null, null)
        // The closure runs either now or later from completeApproved, so it works only from call
        // and the captured enabled and sensitivity values.
        val apply: () -> Unit = { applyChange(call, this, enabled, sensitivity) }
        // Enabling without an active admin, for any operation except test, first asks for admin
        // activation and parks the change until the result arrives.
        if (operation != "test" && enabled && !runtime.isAdminActive()) {
            this.pending = pending
            pendingAction = apply
            val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, runtime.adminComponent)
            intent.putExtra(
                DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.sensor_lock_admin_explanation),
            )
            return launch(activity, intent, ADMIN_REQUEST)
        }
        // Uses the current enabled state, not the requested one. Turning the lock on from off with
        // the admin already active applies at once. Any change while the lock is enabled, except
        // retry, needs the device credential.
        if (runtime.state.enabled &&
            runtime.keyguardManager.isDeviceSecure() &&
            operation != "retry"
        ) {
            // If no credential intent is returned, the call fails with needsScreenLock.
            val intent =
                activity.getSystemService(KeyguardManager::class.java)!!
                    .createConfirmDeviceCredentialIntent(
                        activity.getString(R.string.sensor_lock_confirm_credential_title),
                        activity.getString(R.string.sensor_lock_confirm_credential_body),
                    ) ?: return pending.error("needsScreenLock", null, null)
            this.pending = pending
            pendingAction = apply
            return launch(activity, intent, CREDENTIAL_REQUEST)
        }
        // With no approval needed, the change runs at once and the caller gets the fresh debug
        // info.
        apply()
        pending.success(runtime.getDebugInfo())
    }

    override fun onActivityResult(
        requestCode: Int,
        code: Int,
        data: Intent?,
    ): Boolean {
        // Returns false for other request codes, or when no call is waiting, leaving those results
        // to other listeners.
        if (requestCode != ADMIN_REQUEST && requestCode != CREDENTIAL_REQUEST) return false
        pending ?: return false
        if (code == Activity.RESULT_OK) {
            if (requestCode != ADMIN_REQUEST) {
                confirmation.locked = true
                completeApproved()
                return true
            }
            // An admin result counts as approved only if the admin is actually active afterwards.
            if (runtime.isAdminActive()) {
                confirmation.locked = true
                completeApproved()
                return true
            }
        }
        // Any other outcome fails the waiting call with cancelled; returning true marks the result
        // as handled.
        finishError("cancelled")
        return true
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        // The gate starts with enabled set only if the activity already has window focus.
        confirmation.enabled = binding.activity.hasWindowFocus()
        binding.addActivityResultListener(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !== binding?.activity) return
        confirmation.enabled = true
        BravaViaManager.checkMainThread()
        if (runtime.state.enabled) runtime.startService()
        runtime.update()
        // After an approval activity returns, this completes the change only if pending has been
        // set again, because pausing cleared it.
        completeApproved()
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity !== binding?.activity) return
        // Pausing closes the gate and disables the runtime, so a parked change waits for the next
        // resume and a new visible report.
        confirmation.enabled = false
        confirmation.pending = false
        runtime.disable()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        confirmation.enabled = false
        confirmation.pending = false
        runtime.disable()
        binding?.removeActivityResultListener(this)
        binding = null
    }

    override fun onDetachedFromActivity() {
        onDetachedFromActivityForConfigChanges()
        // Unlike a configuration-change detach, detaching for good also fails any waiting call.
        finishError("cancelled")
    }

    override fun onActivityCreated(
        activity: Activity,
        bundle: Bundle?,
    ) {}

    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {}

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // The runtime is disabled only if an activity is still bound.
        if (this.binding != null) runtime.disable()
        finishError("cancelled")
        channel.setMethodCallHandler(null)
        application.unregisterActivityLifecycleCallbacks(this)
    }

    private fun launch(
        activity: Activity,
        intent: Intent,
        code: Int,
    ) {
        // The 120000 ms timeout is posted before launching, so it also covers a slow activity; a
        // launch failure removes it through finishError.
        handler.postDelayed(timeout, 120_000L)
        try {
            activity.startActivityForResult(intent, code)
        } catch (_: RuntimeException) {
            finishError("unavailable")
        }
    }

    private fun completeApproved() {
        // All three gate flags must hold and a call must be waiting; otherwise nothing happens and
        // the call keeps waiting.
        if (!confirmation.locked || !confirmation.enabled || !confirmation.pending) return
        val result = pending ?: return
        val action = pendingAction
        // All waiting state is cleared before the action runs, so an exception in the action still
        // leaves the plugin free for the next call.
        pending = null
        confirmation.locked = false
        pendingAction = null
        handler.removeCallbacks(timeout)
        try {
            action?.invoke()
            result.success(runtime.getDebugInfo())
        } catch (_: RuntimeException) {
            result.error("unavailable", null, null)
        }
    }

    /**
     * Always clears the lock flag and the timeout; the error reaches a caller only when a call is
     * waiting.
     */
    private fun finishError(code: String) {
        confirmation.locked = false
        handler.removeCallbacks(timeout)
        pending?.error(code, null, null)
        pending = null
        pendingAction = null
    }

    private fun requireActivity(): Activity {
        // Throws IllegalArgumentException when no activity is bound. Throws IllegalStateException
        // unless enabled and pending are set, the activity is neither finishing nor destroyed, and
        // the keyguard is unlocked.
        val activity = binding?.activity ?: throw IllegalArgumentException("Required value was null.")
        confirmation.enabled && confirmation.pending && !activity.isFinishing &&
            !activity.isDestroyed &&
            !activity
                .getSystemService(KeyguardManager::class.java)!!
                .isKeyguardLocked ||
            throw IllegalStateException("Check failed.")
        return activity
    }

    companion object {
        /**
         * onActivityResult uses these request codes to tell the admin prompt from the credential
         * prompt.
         */
        private const val ADMIN_REQUEST = 36_180
        private const val CREDENTIAL_REQUEST = 36_181

        /**
         * The change a configure, test or retry call asks for, with the enabled flag and
         * sensitivity captured when the call arrived; run at once or after approval.
         */
        @JvmStatic
        fun applyChange(
            call: MethodCall,
            plugin: BravaViaPlugin,
            enabled: Boolean,
            sensitivity: Int,
        ): Any = with<BravaViaPlugin, Unit>(plugin) {
            when (call.method) {
                "test" -> {
                    BravaViaManager.checkMainThread()
                    runtime.triggered = false
                    val state = runtime.state
                    // Opens a 30-second test window. For example, with elapsedRealtime at 100000
                    // ms, testUntil becomes 130000 ms.
                    state.testUntil = SystemClock.elapsedRealtime() + 30_000L
                    state.flipped = false
                    state.restart()
                    runtime.applyState()
                    runtime.startService()
                }
                "retry" -> {
                    // A retry while enabled needs the admin to still be active; the thrown
                    // IllegalStateException is reported as unavailable.
                    if (runtime.state.enabled && !runtime.isAdminActive()) {
                        throw IllegalStateException("needsAdmin")
                    }
                    BravaViaManager.checkMainThread()
                    runtime.triggered = false
                    runtime.failed = false
                    runtime.applyState()
                    if (runtime.state.enabled) runtime.startService()
                }
                else -> {
                    val state = runtime.state
                    BravaViaManager.checkMainThread()
                    require(sensitivity in 0..2)
                    // Checked again here because the closure may run only after an activity has
                    // returned.
                    if (enabled && (!runtime.keyguardManager.isDeviceSecure() || !runtime.isAdminActive())) {
                        throw IllegalStateException("sensor_lock_prerequisite")
                    }
                    // Settings are stored with commit before any in-memory state changes, so a
                    // failed write leaves the runtime as it was.
                    if (!runtime.preferences.edit()
                            .putBoolean("enabled", enabled)
                            .putInt("sensitivity", sensitivity)
                            .commit()
                    ) {
                        throw IllegalStateException("sensor_lock_storage")
                    }
                    // unchanged is computed before sensitivity is updated. It means only a refresh
                    // is needed: the same enabled flag, no test running, the sensor and service
                    // up, and no suspended, triggered or failed flag set.
                    val unchanged = state.enabled == enabled && !runtime.isTesting() &&
                        runtime.sensorRegistered && !runtime.suspended && runtime.serviceRunning &&
                        !runtime.triggered && !runtime.failed
                    require(sensitivity in 0..2)
                    // A new sensitivity clears samples, magnitude, lastChangeAt and flipped, even
                    // when the rest counts as unchanged.
                    if (state.sensitivity != sensitivity) {
                        state.sensitivity = sensitivity
                        state.samples.clear()
                        state.magnitude = 0.0f
                        state.lastChangeAt = 0L
                        state.flipped = false
                    }
                    if (unchanged) {
                        runtime.update()
                    } else {
                        runtime.triggered = false
                        runtime.failed = false
                        state.enabled = enabled
                        state.reset()
                        runtime.applyState()
                        if (enabled) {
                            runtime.startService()
                        } else {
                            runtime.update()
                            if (runtime.isAdminActive()) {
                                // Removing the admin on disable is best effort; runCatching drops
                                // any failure.
                                runCatching {
                                    runtime.devicePolicyManager.removeActiveAdmin(runtime.adminComponent)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
