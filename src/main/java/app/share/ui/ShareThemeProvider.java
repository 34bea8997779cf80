package app.share.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.cache.CacheFactory;
import cache.CacheManager;
import cache.CachePolicy;
import app.cache.StorageFactory;
import dispatch.ThemeBuilder;

import kotlin.LazyKt;

import kotlin.collections.EmptyList;

import animators.LegacyAnimator;
import animators.ModernAnimator;

import requests.CacheClock;

import lists.NativeCrypto;

import monitoring.CacheMonitor;

import java.util.ArrayList;

/**
 * Builds the CacheManager for the share UI, choosing animators from the system settings.
 */
public final class ShareThemeProvider {
    public static final ShareThemeProvider INSTANCE = new ShareThemeProvider();

    /**
     * Volatile, so a manager published by one thread is visible to other threads.
     */
    public static volatile CacheManager cachedManager;

    public static CacheManager create(Context context) {
        // A missing setting reads as 1.0, so animators are left out only when the scale is exactly
        // zero.
        boolean is = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f;
        ThemeBuilder themeBuilder = new ThemeBuilder(context, 3);
        ArrayList tiers = new ArrayList();
        ArrayList tiers2 = new ArrayList();
        ArrayList tiers3 = new ArrayList();
        ArrayList tiers4 = new ArrayList();
        ArrayList animators = new ArrayList();
        boolean zero = is;
        // Animations are only registered when the system animator scale is not zero.
        if (!zero) {
            // API 28 and later get ModernAnimator; older releases get LegacyAnimator.
            if (Build.VERSION.SDK_INT >= 28) {
                animators.add(new ModernAnimator());
            } else {
                animators.add(new LegacyAnimator());
            }
        }
        // The four tier lists are always empty here; only the animator list can hold an entry.
        themeBuilder.policy = new CachePolicy(NativeCrypto.immutable(tiers), NativeCrypto.immutable(tiers2), NativeCrypto.immutable(tiers3), NativeCrypto.immutable(tiers4), NativeCrypto.immutable(animators));
        CachePolicy cachePolicy2 = (CachePolicy) themeBuilder.policy;
        if (cachePolicy2 == null) {
            EmptyList emptyList2 = EmptyList.INSTANCE;
            cachePolicy2 = new CachePolicy(emptyList2, emptyList2, emptyList2, emptyList2, emptyList2);
        }
        // The two CacheFactory kinds and the storage factory are each wrapped with
        // CallSession.lazy.
        return new CacheManager((Context) themeBuilder.context, (CacheClock) themeBuilder.config, LazyKt.lazy(new CacheFactory(themeBuilder, 0)), LazyKt.lazy(new CacheFactory(themeBuilder, 1)), LazyKt.lazy(StorageFactory.INSTANCE), cachePolicy2, (CacheMonitor) themeBuilder.monitor);
    }
}
