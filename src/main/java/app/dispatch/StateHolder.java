/*
 * Keeps the app's night mode in step with a stored theme preference, on API level 31 and above
 * only. The constructor binds the application, its shared preferences and the disguise manager
 * into the fields that syncNightMode casts back. The last mode applied is cached, so the system is
 * called only when the wanted mode changes.
 */
package app.dispatch;

import android.app.UiModeManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.landevan.pro.security.GrapheneAdmissionApplication;

import app.vpnprofile.DispatchTask;
import app.disguise.DisguiseManager;
import app.disguise.ThemeModeListener;


public final class StateHolder {
    public final int kind;
    public Object cache;
    public Object extra;
    public Object name;
    public Object owner;
    public Object size;
    public Object source;

    public void syncNightMode() {
        // setApplicationNightMode exists only from API level 31, so older devices do nothing.
        if (Build.VERSION.SDK_INT >= 31) {
            long themeMode = 0;
            try {
                // A missing key or a read failure leaves the theme mode at 0.
                themeMode = ((SharedPreferences) this.name).getLong("flutter.themeMode", 0);
            } catch (RuntimeException e) {
                // keep the default theme mode
            }
            DisguiseManager disguiseManager = (DisguiseManager) this.source;
            boolean concealed = disguiseManager.settings.isConcealed();
            // While not concealed, the mode is always automatic. While concealed, 1 maps to light,
            // 2 maps to dark, and any other value stays automatic.
            int mode = UiModeManager.MODE_NIGHT_AUTO;
            if (concealed) {
                if (themeMode == 1) {
                    mode = UiModeManager.MODE_NIGHT_NO;
                } else if (themeMode == 2) {
                    mode = UiModeManager.MODE_NIGHT_YES;
                }
            }
            Integer num = (Integer) this.size;
            if (num == null || mode != num.intValue()) {
                try {
                    ((GrapheneAdmissionApplication) this.owner).getSystemService(UiModeManager.class).setApplicationNightMode(mode);
                    // The cache is updated only after a successful call, so a failed call is tried
                    // again on the next sync.
                    this.size = Integer.valueOf(mode);
                } catch (RuntimeException e2) {
                    Log.w("CalculatorAppearance", "Unable to synchronize application night mode");
                }
            }
        }
    }
    public StateHolder(GrapheneAdmissionApplication application) {
        this.kind = 3;
        this.owner = application;
        this.name = application.getSharedPreferences("FlutterSharedPreferences", 0);
        this.source = DisguiseManager.factory.get(application);
        // Both helpers take this holder, so they are created only after the fields they may read
        // are set.
        this.extra = new DispatchTask(this, 16);
        this.cache = new ThemeModeListener(this);
    }

}
