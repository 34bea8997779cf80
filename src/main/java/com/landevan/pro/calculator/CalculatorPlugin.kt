/*
 * Bridges a Flutter method channel to a shared DisguiseManager so Dart can read its status, unlock
 * with a six-digit code, set or clear that code, and hear about state changes. Each request that
 * needs asynchronous work is held in `pending` with a fresh `cancellation` token and a timeout.
 * Background steps run on the manager's executor and post back to the main handler, where they
 * report only if their captured token is still current and the state version they captured has not
 * moved. Changing the code first needs a device-credential prompt, unless a recent recovery opened
 * a 30-second window for the same state version. Detaching from the activity or the engine cancels
 * any open request.
 */
package com.landevan.pro.calculator

import android.app.Activity
import android.app.KeyguardManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import credential.CredentialPrompts
import app.disguise.AttemptDecision
import app.disguise.BiometricAuthCallback
import app.disguise.DisguiseManager
import com.landevan.pro.R
import dispatch.FrameCallbackTask
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import prompt.PromptBuilders
import java.util.concurrent.atomic.AtomicBoolean

class CalculatorPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Main-thread handler used for the timeout, the foreground retries and for bringing executor
     * results back to the UI thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private lateinit var channel: MethodChannel
    lateinit var runtime: DisguiseManager
    private var binding: ActivityPluginBinding? = null
    /**
     * At most one request is in flight; while this is non-null, new unlock, configure and recover
     * calls answer busy.
     */
    @JvmField var pending: MethodChannel.Result? = null
    private var credentialSignal: CancellationSignal? = null
    /**
     * begin replaces this with a new instance for every request. Async work compares its captured
     * token by identity to tell whether a newer request took over, and reads its flag to tell
     * whether it was cancelled.
     */
    @JvmField var cancellation = AtomicBoolean(false)
    /**
     * Elapsed-realtime end of the recovery window; 0 means the window is closed.
     */
    private var recoveryUntil = 0L
    private var recoveryGeneration = -1
    /**
     * True only while this plugin has set runtime.active for a credential prompt, so
     * clearConfirmation resets only what it set.
     */
    private var ownsConfirmation = false
    /**
     * Both are kept as fields so the same instances can later be removed from the listener list
     * and from the handler queue.
     */
    private val changed: () -> Unit = { notifyChanged(this) }
    private val timeout = Runnable { onTimeout(this) }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        runtime = DisguiseManager.getInstance(binding.applicationContext)
        channel = MethodChannel(binding.binaryMessenger, "com.landevan.pro/calculator_mode")
        channel.setMethodCallHandler(this)
        runtime.listeners.add(changed)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Clearing the recovery window here means a config change or detach also forces the next
        // configure through the credential prompt.
        binding = null
        recoveryUntil = 0L
        cancel("cancelled")
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) =
        onAttachedToActivity(binding)

    override fun onDetachedFromActivity() = onDetachedFromActivityForConfigChanges()

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        runtime.listeners.remove(changed)
        channel.setMethodCallHandler(null)
        cancel("cancelled")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "status" -> result.success(runtime.getStatus())
                "unlock" -> unlock(call.argument<String>("input") ?: "", result)
                "configure" -> {
                    val secret = call.argument<String>("secret")
                    // Matches only a whole string of exactly six ASCII digits, and null means
                    // clear the code. A failing require throws and the catch below answers it as
                    // unavailable.
                    require(secret == null || secret.matches(Regex("[0-9]{6}")))
                    val action: () -> Unit = { startAuthentication(secret, this) }
                    // A recent successful recovery skips the second confirmation.
                    if (recoveryUntil > SystemClock.elapsedRealtime() &&
                        recoveryGeneration == runtime.state.version
                    ) {
                        if (pending != null) return result.error("busy", null, null)
                        // requireHost throws if the activity is missing, finishing, unfocused or
                        // behind the keyguard. The window is cleared only after that passes, so it
                        // can be used once.
                        requireHost()
                        recoveryUntil = 0L
                        // begin runs before the action so that startAuthentication captures this
                        // request's token.
                        begin(result)
                        action()
                    } else confirm(result, action)
                }
                "recover" -> confirm(result) { finishRecovery(this) }
                "frameReady" -> {
                    // The standard codec can deliver a Dart int as Integer or Long, hence the cast
                    // through Number. A missing argument throws and becomes unavailable.
                    val generation = (requireNotNull(call.argument<Any>("generation")) as Number).toInt()
                    if (runtime.matchesGeneration(generation)) {
                        runtime.overlay?.let { view ->
                            view.postOnAnimation(
                                FrameCallbackTask(runtime, generation, view, 7),
                            )
                        }
                    }
                    // Answered with success even when the generation is stale and nothing is
                    // posted.
                    result.success(null)
                }
                "cancel" -> {
                    recoveryUntil = 0L
                    cancel("cancelled")
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            // Any thrown exception, including failed require and check calls, reaches Dart as
            // unavailable with no details.
            result.error("unavailable", null, null)
        }
    }

    // Retries every 50 ms, up to 40 times, until the host has focus and the keyguard is unlocked.
    fun awaitForeground(
        attempt: Int,
        action: () -> Unit,
        localToken: AtomicBoolean,
        localGeneration: Int
    ) {
        // Returns silently when no request is open, when a newer begin replaced the token, or when
        // this request was cancelled, so an outdated retry chain just stops.
        if (pending == null || localToken !== cancellation || localToken.get()) return
        val host = host()
        val ready = runtime.resumed && host != null && host.hasWindowFocus() &&
                !host.getSystemService(KeyguardManager::class.java)!!.isKeyguardLocked
        // CANCEL is the default, kept when the version moved or retries ran out. Starting at
        // attempt 0, attempts 0 to 39 can wait, so a host that never becomes ready is cancelled at
        // attempt 40, about 2 seconds later.
        var decision = AttemptDecision.CANCEL
        if (localGeneration == runtime.state.version) {
            if (ready) {
                decision = AttemptDecision.PROCEED
            } else if (attempt < 40) {
                decision = AttemptDecision.WAIT
            }
        }
        when (decision) {
            AttemptDecision.WAIT -> main.postDelayed(
                { awaitForeground(attempt + 1, action, localToken, localGeneration) },
                50L,
            )
            AttemptDecision.PROCEED -> {
                // The prompt's hold on runtime.active is released before the action runs.
                clearConfirmation()
                action()
            }
            AttemptDecision.CANCEL -> cancel("cancelled")
        }
    }

    private fun begin(callback: MethodChannel.Result, ttl: Long = 120000) {
        // Callers check pending first; this check throws if one slipped through.
        check(pending == null)
        cancellation = AtomicBoolean(false)
        pending = callback
        // The default is 120 s and unlock passes 30 s. When the delay fires, onTimeout cancels the
        // request.
        main.postDelayed(timeout, ttl)
    }

    /**
     * Can run with no open request: the resets still happen and nothing is reported. The old token
     * is flagged before pending is cleared, so background work holding it sees the cancellation.
     */
    fun cancel(code: String) {
        clearConfirmation()
        runtime.forceHidden = false
        cancellation.set(true)
        credentialSignal.also { credentialSignal = null }?.cancel()
        val callback = pending
        pending = null
        credentialSignal = null
        main.removeCallbacks(timeout)
        // The callback is reported last, once pending and the timeout are cleared.
        callback?.error(code, null, null)
    }

    private fun clearConfirmation() {
        if (ownsConfirmation) {
            runtime.active = false
            ownsConfirmation = false
        }
    }

    /**
     * Opens a device-credential prompt and hands the action, this request's token and its state
     * version to BiometricAuthCallback.
     */
    private fun confirm(callback: MethodChannel.Result, action: () -> Unit) {
        if (pending != null) return callback.error("busy", null, null)
        val host = requireHost()
        // SDK versions below 30 are refused as unsupported, and a device without a secure lock
        // screen gets needsScreenLock.
        if (Build.VERSION.SDK_INT < 30) return callback.error("unsupported", null, null)
        if (!runtime.context.getSystemService(KeyguardManager::class.java)!!.isDeviceSecure) {
            return callback.error("needsScreenLock", null, null)
        }
        // begin runs before the prompt is built so that a failure below can be cleaned up by
        // cancel.
        begin(callback)
        val localToken = cancellation
        val localGeneration = runtime.state.version
        ownsConfirmation = true
        // Stays set while the prompt is open. clearConfirmation undoes it on finish, on cancel, or
        // when awaitForeground proceeds.
        runtime.active = true
        val signal = CancellationSignal()
        credentialSignal = signal
        try {
            PromptBuilders.prepare()
            val credential = CredentialPrompts.configure(
                PromptBuilders.create(host)
                    .setTitle(host.getString(R.string.calc3))
                    .setSubtitle(host.getString(R.string.calc4)),
            ).build()
            credential.authenticate(
                signal,
                host.mainExecutor,
                BiometricAuthCallback(this, localToken, localGeneration, action),
            )
        } catch (e: Exception) {
            // Any failure while building or showing the prompt ends the request as unavailable and
            // releases the active flag.
            cancel("unavailable")
        }
    }

    /**
     * Success counterpart of cancel: it does the same resets but does not flag the token.
     */
    private fun finish(value: Any?) {
        clearConfirmation()
        runtime.forceHidden = false
        val callback = pending
        pending = null
        credentialSignal = null
        main.removeCallbacks(timeout)
        callback?.success(value)
    }

    /**
     * The cast throws if the attached activity is not a FragmentActivity; with no binding it
     * yields null.
     */
    private fun host() = binding?.activity as FragmentActivity?

    private fun requireHost(): Activity {
        val host = requireNotNull(host())
        check(!host.isFinishing && !host.isDestroyed && host.hasWindowFocus())
        check(!host.getSystemService(KeyguardManager::class.java)!!.isKeyguardLocked)
        return host
    }

    /**
     * A wrong format, no configured code, an already active state or a host that is not ready all
     * answer false rather than an error. Only a concurrent request gets busy.
     */
    private fun unlock(input: String, callback: MethodChannel.Result) {
        if (!input.matches(Regex("[0-9]{6}")) || !runtime.settings.isConfigured() || runtime.state.active)
            return callback.success(false)
        if (pending != null) return callback.error("busy", null, null)
        try {
            requireHost()
        } catch (e: Exception) {
            return callback.success(false)
        }
        // Timeout and deadline are both 30 s. If the timeout cancels first, the later result finds
        // its token flagged and pending null, so nothing is reported. The deadline also rejects a
        // late match before the timeout has run.
        begin(callback, 30000)
        val deadline = SystemClock.elapsedRealtime() + 30000
        val localToken = cancellation
        val localGeneration = runtime.state.version
        runtime.executor.execute {
            unlockInBackground(this, input, localToken, localGeneration, deadline)
        }
    }

    companion object {
        @JvmStatic fun finishConfirmation(
            recovery: String?,
            plugin: CalculatorPlugin,
            localToken: AtomicBoolean,
            localGeneration: Int
        ) {
            // Runs on the main thread after the background save or clear. A non-null code means
            // startAuthentication took the lock, so it is released on every path here.
            if (recovery != null) plugin.runtime.release()
            // A newer request owns pending, so this one only refreshes the manager.
            if (localToken !== plugin.cancellation) return plugin.runtime.scheduleUpdate()
            // Read before the version is bumped below.
            val sameGeneration =
                plugin.runtime.resumed && localGeneration == plugin.runtime.state.version
            val state = plugin.runtime.state
            state.active = false
            // Bumping the version makes any work that captured an older version fail its
            // generation checks.
            state.version++
            if (!localToken.get() && sameGeneration) {
                val current = plugin.runtime.state
                if (current.version == current.version) {
                    current.active = true
                }
            }
            // If switching the launcher alias throws, the request ends with identityFailed instead
            // of success.
            try {
                plugin.runtime.applyLauncherAlias()
                plugin.finish(null)
            } catch (e: Exception) {
                plugin.cancel("identityFailed")
            }
            plugin.runtime.scheduleUpdate()
        }

        @JvmStatic fun finishRecovery(plugin: CalculatorPlugin) {
            // Opens a 30-second window, tied to the current version, in which the next configure
            // skips the prompt. For example, a recovery at t=100 s lets configure skip it until
            // t=130 s if the version is unchanged.
            plugin.recoveryUntil = SystemClock.elapsedRealtime() + 30000
            plugin.recoveryGeneration = plugin.runtime.state.version
            plugin.finish(true)
        }

        @JvmStatic fun isStillCurrent(
            localToken: AtomicBoolean,
            plugin: CalculatorPlugin,
            localGeneration: Int
        ) = !localToken.get() && plugin.runtime.resumed &&
                localGeneration == plugin.runtime.state.version

        @JvmStatic fun unlockInBackground(
            plugin: CalculatorPlugin,
            input: String,
            localToken: AtomicBoolean,
            localGeneration: Int,
            deadline: Long
        ) {
            val completion = try {
                // Any exception from verify counts as a failed match.
                plugin.runtime.settings.verify(SystemClock.elapsedRealtime(), input)
            } catch (e: Exception) {
                false
            }
            plugin.main.post {
                // A stale token means a newer request owns pending, so this result is dropped
                // without reporting.
                if (localToken !== plugin.cancellation) return@post
                val host = plugin.host()
                val eligible = host != null && host.hasWindowFocus() &&
                        !host.getSystemService(KeyguardManager::class.java)!!.isKeyguardLocked
                // Every other path reports to Dart. The result is false unless the token, resume,
                // focus, keyguard, match, version and deadline checks all pass, and only then is
                // the state set active.
                var result = false
                if (!localToken.get() && plugin.runtime.resumed && eligible && completion) {
                    val value = plugin.runtime.state
                    if (localGeneration == value.version &&
                        SystemClock.elapsedRealtime() < deadline
                    ) {
                        value.active = true
                        result = true
                    }
                }
                plugin.finish(result)
                plugin.runtime.scheduleUpdate()
            }
        }

        /**
         * Pushes a notification to Dart with no arguments and no reply handler.
         */
        private fun notifyChanged(plugin: CalculatorPlugin) =
            plugin.channel.invokeMethod("changed", null, null)

        private fun onTimeout(plugin: CalculatorPlugin) = plugin.cancel("cancelled")

        /**
         * Error path of the background step. The lock is released when a code was being saved, and
         * the request is cancelled only if its token is still current.
         */
        private fun onAuthUnavailable(
            recovery: String?,
            plugin: CalculatorPlugin,
            localToken: AtomicBoolean
        ) {
            if (recovery != null) plugin.runtime.release()
            if (localToken === plugin.cancellation) plugin.cancel("unavailable")
            plugin.runtime.scheduleUpdate()
        }

        /**
         * recovery is the new code from configure, or null to clear the stored code.
         */
        @JvmStatic fun startAuthentication(
            recovery: String?,
            plugin: CalculatorPlugin
        ) {
            // Saving a code first takes the lock and marks the manager force-hidden. finish or
            // cancel later reset forceHidden, and finishConfirmation or onAuthUnavailable release
            // the lock.
            if (recovery != null) {
                try {
                    plugin.requireHost()
                    val lock = plugin.runtime.lock
                    lock.setLocked(true)
                    lock.holders++
                } catch (e: Exception) {
                    plugin.cancel("unavailable")
                    return
                }
                plugin.runtime.forceHidden = true
            }
            val localToken = plugin.cancellation
            val localGeneration = plugin.runtime.state.version
            plugin.runtime.executor.execute {
                postAuthResult(recovery, plugin, localToken, localGeneration)
            }
        }

        private fun postAuthResult(
            recovery: String?,
            plugin: CalculatorPlugin,
            localToken: AtomicBoolean,
            localGeneration: Int
        ) {
            try {
                // A failed check throws, which routes to the unavailable path.
                check(isStillCurrent(localToken, plugin, localGeneration))
                if (recovery == null) {
                    plugin.runtime.settings.clear()
                } else {
                    // The save is given the same currency test as a callback.
                    plugin.runtime.settings.save(recovery) {
                        isStillCurrent(localToken, plugin, localGeneration)
                    }
                }
                // Both outcomes post back to the main thread, where pending and the state are
                // changed.
                plugin.main.post { finishConfirmation(recovery, plugin, localToken, localGeneration) }
            } catch (e: Exception) {
                plugin.main.post { onAuthUnavailable(recovery, plugin, localToken) }
            }
        }

        /** The configure request's background step (save or clear behind the confirmed credential). */
        @JvmStatic
        fun handleRequest(
            recovery: String?,
            plugin: CalculatorPlugin,
            localToken: AtomicBoolean,
            localGeneration: Int
        ) = postAuthResult(recovery, plugin, localToken, localGeneration)

        /** The `changed` listener's body: tells Dart the disguise state moved on. */
        @JvmStatic
        fun completeRequest(plugin: CalculatorPlugin): Any {
            notifyChanged(plugin)
            return Unit
        }
    }
}
