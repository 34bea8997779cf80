/*
 * Launch activity that runs the security gate at creation, on new intents and on each resume. It
 * also keeps the shared DisguiseManager in step with its lifecycle. When the disguise is enabled,
 * it shows the alternate icon, label and theme, places an overlay on pause, and resets the
 * disguise when it stops or enters picture-in-picture. setSecureFlag and applySplashTheme work as
 * a pair: the override records the request and reapplies, so the secure flag sent to the
 * superclass reflects both the request and the disguise.
 */
package app.security;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.disguise.DisguiseListener;

import app.disguise.DisguiseManager;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.embedding.engine.plugins.PluginRegistry;

import app.singleton.SingletonProvider;

import com.landevan.pro.MainActivity;
import com.landevan.pro.qr.GrapheneQrDecoderPlugin;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends MainActivity implements DisguiseListener {
    /**
     * Last value passed to setSecureFlag. It is combined with the disguise state each time the
     * theme is applied.
     */
    public boolean darkThemeRequested;

    public final void applySplashTheme() {
        SingletonProvider provider = DisguiseManager.Companion;
        DisguiseManager manager = provider.getInstance(this);
        boolean concealed = manager.settings.isEnabled();
        try {
            // A failure to sync the starting theme is logged and ignored, so the task description
            // is still updated.
            manager.debouncer.syncStartingTheme(concealed);
        } catch (RuntimeException unused) {
            Log.w("CalculatorSplash", "Unable to synchronize starting theme");
        }
        // Secure is on when it was requested or when the disguise is enabled. For example, a false
        // request with the disguise on still sends true.
        int decorationStyle = (this.darkThemeRequested || concealed) ? 1 : 0;
        // Calls the superclass method directly, not this class's override, which avoids looping
        // back into applySplashTheme.
        super.setSecureFlag(decorationStyle != 0);
        // The disguise state selects both the drawable and, below, the label string, so the
        // recents entry matches whichever identity is active.
        Drawable drawable = getDrawable(concealed ? 2131230898 : 2131689472);
        // The icon is drawn into a fixed 96 by 96 bitmap. When the drawable is missing, the bitmap
        // stays blank and is still used.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        if (drawable != null) {
            drawable.setBounds(0, 0, 96, 96);
        }
        if (drawable != null) {
            drawable.draw(new Canvas(bitmap));
        }
        setTaskDescription(new ActivityManager.TaskDescription(getString(concealed ? 2131886131 : 2131886113), bitmap));
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        PluginRegistry runtime = flutterEngine.getPlugins();
        // Registers the QR decoder only once, even when the engine is configured again.
        if (!runtime.has(GrapheneQrDecoderPlugin.class)) {
            runtime.add(new GrapheneQrDecoderPlugin());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The check runs before super.onCreate. When the device is not allowed, the process ends
        // before any UI or engine setup.
        SecurityGate.INSTANCE.enforce(this);
        super.onCreate(bundle);
        // Registers this activity with the shared manager. onResume registers it again on every
        // resume.
        DisguiseManager.Companion.getInstance(this).attach(this);
    }

    @Override
    public void onDestroy() {
        SingletonProvider provider = DisguiseManager.Companion;
        DisguiseManager manager = provider.getInstance(this);
        View overlay = manager.overlay;
        // Removes the overlay only when it was created with this activity's context, so an overlay
        // owned by a newer instance is left alone.
        if ((overlay == null ? null : overlay.getContext()) == this) {
            View view = manager.overlay;
            if (view != null) {
                ViewParent parent = view.getParent();
                ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group != null) {
                    group.removeView(view);
                }
            }
            manager.overlay = null;
        }
        // Clears the shared reference and the resumed flag only when they point at this activity,
        // which keeps a replacement instance registered.
        if (manager.activityRef.get() == this) {
            manager.activityRef.clear();
            manager.resumed = false;
        }
        super.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // New intents are checked before the superclass sees them.
        SecurityGate.INSTANCE.enforce(this);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SingletonProvider provider = DisguiseManager.Companion;
        DisguiseManager manager = provider.getInstance(this);
        // Marks the manager as not resumed before the overlay decision. The overlay is only shown
        // while the disguise is enabled.
        manager.resumed = false;
        if (manager.settings.isEnabled()) {
            manager.showOverlay(this);
        }
        super.onPause();
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
            Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        if (isInPictureInPictureMode) {
            // Entering picture-in-picture resets the disguise. Leaving it does nothing here.
            DisguiseManager.Companion.getInstance(this).reset();
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void onResume() {
        SecurityGate.INSTANCE.enforce(this);
        super.onResume();
        SingletonProvider provider = DisguiseManager.Companion;
        // Attaches again before scheduling, so the scheduled update runs against this instance.
        provider.getInstance(this).attach(this);
        DisguiseManager manager = provider.getInstance(this);
        manager.scheduleUpdate();
    }

    @Override
    public void onStop() {
        // A configuration change such as rotation keeps the disguise. A real stop resets it unless
        // the manager reports that it is active.
        if (!isChangingConfigurations()) {
            SingletonProvider provider = DisguiseManager.Companion;
            DisguiseManager mgr = provider.getInstance(this);
            if (!mgr.active) {
                provider.getInstance(this).reset();
            }
        }
        super.onStop();
    }

    @Override
    public final void setSecureFlag(boolean enabled) {
        this.darkThemeRequested = enabled;
        applySplashTheme();
    }

    public void setTheme(int themeResId) {
        // While the disguise is enabled, one specific theme resource is swapped for another. Every
        // other theme ID passes through unchanged.
        super.setTheme(DisguiseManager.Companion.getInstance(this).settings.isEnabled() && themeResId == 2131951820 ? 2131951781 : themeResId);
    }
}
