/*
 * Decides whether the app may run and shuts it down when it may not. getStatus asks the static
 * verifier and treats a missing verifier as VERIFICATION_FAILED. enforce finishes the activity for
 * any status other than ALLOWED. It then calls terminate, which kills the app's other processes
 * and can show a notice before killing its own process and exiting. terminate does not return
 * normally.
 */
package app.security;

import app.platform.DispatchTask;

import app.recovery.TaggedHolder;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityGate {
    /**
     * Must be set before the first check, or every status check reports VERIFICATION_FAILED.
     */
    public static TaggedHolder verifier;
    public static final SecurityGate INSTANCE = new SecurityGate();

   public static void terminate(Context context, RootStatus rootStatus, boolean showNotice) {
        try {
            Object systemService = context.getSystemService("activity");
            ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
            List list = activityManager != null ? activityManager.getRunningAppProcesses() : null;
            if (list != null) {
                ArrayList arrayList = new ArrayList();
                for (Object obj : list) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) obj;
                    // Kills only processes under this app's uid, other than the current one, named
                    // exactly as the package or as "package:suffix". For example, "pkg:remote"
                    // matches, but "pkg2" and the calling process do not.
                    if (runningAppProcessInfo.uid == Process.myUid() && runningAppProcessInfo.pid != Process.myPid() && (Intrinsics.areEqual(runningAppProcessInfo.processName, context.getPackageName()) || StringsKt.startsWith(runningAppProcessInfo.processName, context.getPackageName() + ":", false))) {
                        arrayList.add(obj);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Process.killProcess(((ActivityManager.RunningAppProcessInfo) it.next()).pid);
                }
            }
        } catch (RuntimeException unused) {
        }
        if (showNotice) {
            HandlerThread handlerThread = new HandlerThread("app-admission-notice");
            handlerThread.start();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The notice task runs on its own looper thread and receives the latch. The caller
            // waits at most 2500 ms for it before exiting anyway.
            new Handler(handlerThread.getLooper()).post(new DispatchTask(context, rootStatus, handlerThread, countDownLatch, 13));
            try {
                countDownLatch.await(2500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException unused2) {
                // Restores the interrupt flag. The finally block still quits the notice thread.
                Thread.currentThread().interrupt();
            } finally {
                handlerThread.quitSafely();
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
        // Reached only if System.exit returns, which gives the method a throwing end on every
        // path.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * Synchronized so concurrent checks read the verifier and resolve the status one caller at a
     * time.
     */
    public final synchronized RootStatus getStatus() {
        TaggedHolder taggedHolder = verifier;
        return taggedHolder != null ? taggedHolder.resolvePermission() : RootStatus.VERIFICATION_FAILED;
    }

    public final void enforce(Activity activity) {
        RootStatus status = getStatus();
        if (status == RootStatus.ALLOWED) {
            return;
        }
        // Cancels the result, 0 being Activity.RESULT_CANCELED, and finishes the activity, which
        // removes the whole task when this is its root. terminate then runs with the notice
        // enabled.
        activity.setResult(0);
        if (activity.isTaskRoot()) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
        terminate(activity, status, true);
        throw null;
    }
}
