/*
 * A Runnable that finishes one step of an install for the given activity, choosing the step by
 * kind. Kind 0 either abandons the install session when the activity was cancelled or hands the
 * session id to the activity to start installing. Any other kind records a failed or cancelled
 * status and closes the activity. The session id is read from the shared IntRef when the task
 * runs, not when it is constructed.
 */
package app.update;

import com.landevan.pro.update.GrapheneUpdateInstallActivity;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class InstallTask implements Runnable {
    public final int kind;
    public final GrapheneUpdateInstallActivity activity;
    public final Ref.IntRef session;

    public InstallTask(GrapheneUpdateInstallActivity activity, Ref.IntRef session, int i) {
        this.kind = i;
        this.activity = activity;
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                GrapheneUpdateInstallActivity activity = this.activity;
                Ref.IntRef session = this.session;
                // A cancelled session is abandoned through the package installer; an exception
                // from that is caught, so the cancelled status is still saved and the running flag
                // still cleared.
                if (activity.cancelled) {
                    try {
                        activity.getPackageManager().getPackageInstaller().abandonSession(session.element);
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                    UpdateStorage updateStorage = activity.storage;
                    // In either branch storage must be set on the activity before this runs;
                    // otherwise an UninitializedPropertyAccessException is thrown and no status is
                    // saved.
                    if (updateStorage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("storage");
                        throw null;
                    }
                    updateStorage.saveStatus(session.element, "cancelled");
                    GrapheneUpdateInstallActivity.running = false;
                } else {
                    activity.sessionId = session.element;
                    activity.startInstall();
                }
                return;
            default:
                GrapheneUpdateInstallActivity activity2 = this.activity;
                Ref.IntRef session2 = this.session;
                UpdateStorage updateStorage2 = activity2.storage;
                if (updateStorage2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("storage");
                    throw null;
                }
                // The cancelled flag decides the label, so a failure after cancellation is
                // recorded as "cancelled".
                String statusLabel = activity2.cancelled ? "cancelled" : "failed";
                updateStorage2.saveStatus(session2.element, statusLabel);
                GrapheneUpdateInstallActivity.running = false;
                activity2.finish();
                return;
        }
    }
}
