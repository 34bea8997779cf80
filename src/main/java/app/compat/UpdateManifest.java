package app.compat;

import android.content.pm.PackageInstaller;

/**
 * R8 API-level outline (API 31): keeps PackageInstaller.SessionParams.setRequireUserAction behind
 * the caller's SDK_INT check.
 */
public final class UpdateManifest {
    private UpdateManifest() {}

    /** Lets the installer apply the app's own update without asking the user again. */
    public static void configureSessionParams(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
