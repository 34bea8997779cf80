/*
 * Reacts to Android activity lifecycle callbacks for one MiniAppWebView. It acts only for the
 * host's bound activity, or for any activity while none is bound. Pausing stops playing media in
 * the page through an injected script. Stopping and resuming set the host's attached flag and then
 * call host.resume(), and a resume that leaves the host resumed schedules a series of redraws. The
 * created, started, destroyed and save-state callbacks only check their arguments.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final MiniAppWebView host;

    public ActivityLifecycleTracker(MiniAppWebView host) {
        this.host = host;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle state) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    /**
     * The script pauses every playing audio and video element in the page and walks into each
     * iframe whose document it can reach. Errors from frames it cannot reach are swallowed, and
     * the null callback ignores the result. Nothing runs once the host is disposed or has no
     * WebView.
     */
    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MiniAppWebView host = this.host;
        Activity boundActivity = host.activity;
        if (boundActivity == null || activity == boundActivity) {
            if (!host.disposed) {
                WebView webView = host.webView;
                if (webView != null) {
                    webView.evaluateJavascript("(() => { const pause = (d) => { try { d.querySelectorAll('audio,video').forEach((m) => { if (!m.paused) HTMLMediaElement.prototype.pause.call(m); }); d.querySelectorAll('iframe').forEach((f) => { try { pause(f.contentDocument); } catch (e) {} }); } catch (e) {} }; pause(document); })();", null);
                }
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MiniAppWebView host = this.host;
        Activity boundActivity = host.activity;
        if (boundActivity == null || activity == boundActivity) {
            // attached is set before host.resume() so that call runs with the new value.
            host.attached = true;
            host.resume();
            if (host.resumed) {
                // Posts five RedrawTask invalidations on the main handler, one for each delay in
                // RETRY_DELAYS_MS entries 0 to 4, so that array needs at least five entries.
                for (int i = 0; i < 5; i++) {
                    long delay = MiniAppWebView.RETRY_DELAYS_MS[i];
                    host.mainHandler.postDelayed(new RedrawTask(host, 1), delay);
                }
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle state) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(state, "state");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MiniAppWebView host = this.host;
        Activity boundActivity = host.activity;
        if (boundActivity == null || activity == boundActivity) {
            // Same order as on resume: attached is cleared first, then host.resume() runs with it.
            host.attached = false;
            host.resume();
        }
    }
}
