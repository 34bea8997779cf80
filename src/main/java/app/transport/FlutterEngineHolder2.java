/*
 * Ties an Activity and its host launcher to one shared ActivityEngineHolder and to a
 * screen-protection wrapper. The constructor must run on the main thread. It reuses the
 * process-wide ActivityEngineHolder.instance or creates it from the application on first use, so
 * every holder built afterwards shares that one instance. The nested ScreenProtection wraps a
 * SecureFlagController, which forwards enable requests to MainActivity.setSecureFlag.
 */
package app.transport;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.dispatch.ActivityEngineHolder;
import app.media2.AutofillSettingsLauncher;
import com.landevan.pro.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FlutterEngineHolder2 {
    public final ActivityEngineHolder engine;
    public final AutofillSettingsLauncher host;
    public final Activity activity;
    /** Screen protection of the hosted engine; SwitchCallback's default kind switches it. */
    public final ScreenProtection plugin;

    public FlutterEngineHolder2(final Activity activity, final AutofillSettingsLauncher host) {
        Intrinsics.checkNotNullParameter(host, "host");
        this.activity = activity;
        this.host = host;
        final Application application = activity.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        // Off the main thread, construction fails with IllegalStateException before the shared
        // instance is read or created.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Standard Flutter engine lifecycle must run on the Android main thread");
        }
        ActivityEngineHolder instance;
        // The lazy check and store are not synchronised; the main-thread check above keeps every
        // access on one thread.
        if ((instance = ActivityEngineHolder.instance) == null) {
            instance = new ActivityEngineHolder(application);
            ActivityEngineHolder.instance = instance;
        }
        this.engine = instance;
        // Protection targets host.activity, not the activity argument passed to this constructor.
        this.plugin = new ScreenProtection(new SecureFlagController(host.activity));
    }

    /** The screen-protection side of an activity-hosted engine. */
    public static final class ScreenProtection {
        public final SecureFlagController controller;

        public ScreenProtection(SecureFlagController controller) {
            this.controller = controller;
        }
    }

    /** Applies the Dart side's protection request as FLAG_SECURE on the host activity. */
    public static final class SecureFlagController {
        public final MainActivity activity;

        public SecureFlagController(MainActivity activity) {
            this.activity = activity;
        }

        public void setEnabled(boolean enabled) {
            activity.setSecureFlag(enabled);
        }
    }
}
