/*
 * Controls a concealed mode in which the app presents itself as a calculator. It switches which
 * launcher alias is enabled, strips conversation shortcuts, reposts active notifications through a
 * delegate, and covers the host activity with an opaque overlay showing a spinner.
 * CalculatorModeGuard decides whether the mode is configured, and PromptFlags holds an active flag
 * plus a version counter that invalidates earlier generations. The host activity is held only
 * weakly, and UI work is posted to the main-thread handler as ManagerTask instances with different
 * codes.
 */
package app.disguise

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.recovery.SwitchCallback as ManagerCallback
import app.disguise.ModeTask as ManagerTask
import app.disguise.DisguiseListener as ScreenProtected
import app.memory.MediaAdapterFactory
import app.singleton.SingletonProvider
import app.security.SplashActivity
import app.share.ShareDelegate
import app.source.KeySchemeBuilder
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DisguiseManager(val context: Context) {
    @JvmField val settings: CalculatorModeGuard = CalculatorModeGuard(context)
    @JvmField val state: PromptFlags = PromptFlags()
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Makes isConcealed report true even when the mode is not configured.
     */
    @Volatile
    var forceHidden: Boolean = false
    @Volatile
    @JvmField var resumed: Boolean = false
    @JvmField var overlay: FrameLayout? = null
    /**
     * Held weakly so a finished activity is not kept alive; every read is cast to Activity and may
     * be null.
     */
    @JvmField var activityRef: WeakReference<Activity?> = WeakReference<Activity?>(null)
    /**
     * Its count is consumed by one for each release call.
     */
    @JvmField val debouncer: KeySchemeBuilder = run {
        val step = ManagerCallback(this, 20)
        KeySchemeBuilder(step, 12)
    }

    @JvmField val listeners: CopyOnWriteArraySet<() -> Unit> = CopyOnWriteArraySet<() -> Unit>()
    public fun attach(host: SplashActivity) {
        resumed = true
        activityRef = WeakReference(host)
        if (settings.isConfigured()) {
            showOverlay(host)
        }

        host.applySplashTheme()
    }

    // True while the host is resumed or in picture-in-picture and the generation is still current.
    public fun isShownFor(generation: Int): Boolean {
        // A picture-in-picture activity is paused but still visible, so it counts as shown; that
        // check needs API 26.
        val inPictureInPicture = Build.VERSION.SDK_INT >= 26 &&
            (activityRef.get() as Activity?)?.isInPictureInPictureMode == true
        return (resumed || inPictureInPicture) && generation == state.version
    }

    public fun release() {
        val remaining = debouncer.count
        // Precondition: the count must be positive, otherwise check throws IllegalStateException
        // before anything is posted.
        check(remaining > 0)
        debouncer.count = remaining - 1
        handler.post(ManagerTask(this, 1))
    }

    public fun isConcealed(): Boolean {
        return settings.isConfigured() || forceHidden
    }

    /**
     * Clears the active flag and bumps version so isShownFor fails for any generation captured
     * earlier, then covers the live activity again if the mode is configured.
     */
    public fun reset() {
        state.active = false
        state.version++
        if (settings.isConfigured()) {
            val activity = activityRef.get() as Activity?
            if (activity != null) {
                showOverlay(activity)
            }
        }

        scheduleUpdate()
    }

    public fun scheduleUpdate() {
        handler.post(ManagerTask(this, 0))
    }

    public fun applyLauncherAlias() {
        val pm = context.packageManager
        val configured = settings.isConfigured()
        val enableAlias = if (configured) "com.landevan.pro.CalculatorLauncher" else "com.landevan.pro.DefaultLauncher"
        val disableAlias = if (configured) "com.landevan.pro.DefaultLauncher" else "com.landevan.pro.CalculatorLauncher"
        // The target alias is enabled first (flag 1 keeps the app running) and checked to be
        // enabled before the other is disabled, so this call does not leave both aliases off.
        pm.setComponentEnabledSetting(
            ComponentName(context, enableAlias),
            1,
            1
        )
        check(
            pm.getComponentEnabledSetting(
                ComponentName(
                    context,
                    enableAlias
                )
            ) == 1
        )
        pm.setComponentEnabledSetting(
            ComponentName(context, disableAlias),
            2,
            1
        )
        handler.post(ManagerTask(this, 2))
        if (settings.isConfigured()) {
            if (Build.VERSION.SDK_INT >= 25) {
                val shortcuts =
                    context.getSystemService(ShortcutManager::class.java) as ShortcutManager
                // Only dynamic shortcuts whose id starts with the conversation prefix are removed;
                // on API 30 and later the same ids are also dropped as long-lived shortcuts.
                val existing = shortcuts.dynamicShortcuts as Iterable<ShortcutInfo>
                val toRemove = existing.filter { shortcut ->
                    shortcut.id.startsWith("arx_conversation_", false)
                }.map { shortcut ->
                    shortcut.id
                }

                shortcuts.removeDynamicShortcuts(toRemove)
                if (Build.VERSION.SDK_INT >= 30) {
                    shortcuts.removeLongLivedShortcuts(toRemove)
                }
            }

            val nm = context.getSystemService(NotificationManager::class.java) as NotificationManager
            val spoofer = ShareDelegate(context, 10, false)
            val a = nm.activeNotifications

            // Each notification is rebuilt by the delegate and reposted under the same tag and id
            // so it replaces the original; flag 8 (only alert once) keeps the repost from alerting
            // again.
            for (element in a) {
                val original = element.notification
                val decorated = spoofer.disguiseNotification(original)
                val flags = decorated.flags
                decorated.flags = flags or 8
                nm.notify(element.tag, element.id, decorated)
            }
        }
    }

    fun showOverlay(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (activity is ScreenProtected) {
                (activity as SplashActivity).applySplashTheme()
            }

            val currentOverlay = overlay
            // A new overlay is built only when none exists, the old one was detached, or it
            // belongs to another activity; the old one is first removed from its parent.
            if (currentOverlay == null || currentOverlay.parent == null || currentOverlay.context != activity) {
                overlay?.apply {
                    (parent as? ViewGroup)?.removeView(this)
                }

                val base = Configuration(activity.resources.configuration)
                val mode = try {
                    context.getSharedPreferences("FlutterSharedPreferences", 0).getLong("flutter.themeMode", 0L)
                } catch (e: RuntimeException) {
                    0L

                }

                // Night-mode bits follow the stored theme mode; all other uiMode bits are kept.
                val nightBits =
                    when (mode) {
                        1L -> 16
                        2L -> 32
                        else -> base.uiMode.and(48)
                    }
                base.uiMode = nightBits.or(base.uiMode.and(48.inv()))

                val themedContext = activity.createConfigurationContext(base)
                // Clickable and hiding its descendants from accessibility, so touches and screen
                // readers do not reach the content underneath; the spinner is 28 dp and centred.
                overlay = FrameLayout(activity).apply {
                    setBackgroundColor(themedContext.getColor(2131099698))
                    isClickable = true
                    importantForAccessibility = 4
                    val sizePx = (28 * activity.resources.displayMetrics.density).toInt()
                    val spinner = ProgressBar(activity).apply {
                        indeterminateTintList =
                            ColorStateList.valueOf(themedContext.getColor(2131099699))
                    }

                    addView(spinner, FrameLayout.LayoutParams(sizePx, sizePx, 17))
                    (activity.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams(-1, -1))
                }
            }
        }
    }

    fun getStatus(): Map<String, Any?> {
        val enabled = settings.isConfigured()
        // Locked means configured but not yet active; generation exposes state.version for
        // comparison with isShownFor.
        val locked = settings.isConfigured() && !state.active
        val km = context.getSystemService(KeyguardManager::class.java) as KeyguardManager
        return mapOf(
            "enabled" to enabled,
            "locked" to locked,
            "secure" to km.isDeviceSecure,
            "supported" to (Build.VERSION.SDK_INT >= 30),
            "generation" to state.version

        )
    }

    /**
     * True while this app's own device-credential prompt is in front, so the stop it causes does
     * not relock (SplashActivity.onStop) and the plugin can tell its prompt from a real leave.
     */
    @JvmField
    @Volatile
    var active: Boolean = false

    /** The starting-theme lock a PIN change holds until [release]; the same object as [debouncer]. */
    val lock: KeySchemeBuilder
        get() = debouncer

    /** Whether a frame Dart drew for [generation] may lift the overlay: the same test as [isShownFor]. */
    fun matchesGeneration(generation: Int): Boolean = isShownFor(generation)

    /** Disguise on, as notification code asks it: configured or forced while a PIN is being set. */
    fun isEnabled(): Boolean = isConcealed()

    /** Disguise on, as local-notification code asks it; see [isEnabled]. */
    fun isActive(): Boolean = isConcealed()

    /** Re-applies the launcher alias and the notification and shortcut clean-up for the stored mode. */
    fun update() = applyLauncherAlias()

    /** Fallback when [update] fails: relocks, so the disguise is never left half open. */
    fun recover() = reset()

    public companion object : SingletonProvider {
        @Volatile
        private var instance: DisguiseManager? = null

        /** The accessor under the names StateHolder/ShareDelegate and MediaHelpers use. */
        @JvmField
        val factory: MediaAdapterFactory = this

        @JvmField
        val lock: SingletonProvider = this

        /** The one manager of the process, built on the application context at first use. */
        @JvmStatic
        override fun getInstance(context: Context): DisguiseManager =
            instance ?: synchronized(this) {
                instance ?: DisguiseManager(context.applicationContext).also { instance = it }
            }
    }
}
