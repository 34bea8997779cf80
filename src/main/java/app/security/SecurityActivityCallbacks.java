/*
 * Lifecycle hook that runs SecurityGate.enforce before activities become visible.
 */
package app.security;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityPreResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // AdmissionNoticeActivity is skipped so the gate does not finish it before its toast
        // appears. Every other activity is checked before each resume.
        if (!(activity instanceof AdmissionNoticeActivity)) {
            SecurityGate.INSTANCE.enforce(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(state, "state");
    }

    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The pre-resume callback is only delivered from API 29 on. Older releases check at start
        // instead, and only there, so no activity is checked twice.
        if (Build.VERSION.SDK_INT < 29 && !(activity instanceof AdmissionNoticeActivity)) {
            SecurityGate.INSTANCE.enforce(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
