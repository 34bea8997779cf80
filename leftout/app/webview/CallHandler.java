package app.webview;

import A.Y0_2;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Library parts of the merged app.webview.CallHandler, kept out of the build: the IME
 * commit-content listener of AndroidX core's InputConnectionCompat, the reply of the Flutter
 * engine's KeyEventChannel and a media3 seek-map position lookup. Nothing in the app calls them.
 */
public final class CallHandler implements BasicMessageChannel.Reply, r3.g_2 {
    public final int kind;
    public final Object target;

    public CallHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Hands IME content to the view. When bit 1 of flags is set, the permission request must
     * succeed first; otherwise nothing is delivered and false is returned.
     */
    public boolean commitContent(l0.q_2 contentInfo, int flags, Bundle extras) {
        r.t_2 view = (r.t_2) this.target;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 25 && (flags & 1) != 0) {
            try {
                ((n2.g_2) contentInfo.v).i();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // Without the permission the content URI may not be readable, so stop before
                // dispatching anything.
                return false;
            }
            Parcelable parcelable = (Parcelable) ((n2.g_2) contentInfo.v).r();
            // The caller's bundle is copied, never edited, before the content info is added. A
            // null bundle gets a fresh one.
            if (extras == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(extras);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        n2.g_2 impl = (n2.g_2) contentInfo.v;
        ClipData clip = new ClipData(impl.getDescription(), new ClipData.Item(impl.a()));
        l2.d_2 builder;
        if (sdkVersion >= 31) {
            builder = new l0.q_2(clip, 2);
        } else {
            l2.e_2 compatBuilder = new l2.e_2();
            builder = compatBuilder;
            compatBuilder.v = clip;
            compatBuilder.w = 2;
        }
        builder.k(impl.j());
        builder.setExtras(extras);
        // Success is reported only when the dispatch call returns null.
        return l2.T_2.g(view, builder.build()) == null;
    }

    @Override
    public void reply(Object message) {
        // A null reply or one that fails to parse counts as not handled. The key event is then
        // still reported back with false.
        boolean handled = false;
        if (message != null) {
            try {
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((Y0_2) ((U0.f_2) this.target).v).j(handled);
    }

    // Converts a time in microseconds into a sample index, clamped to the stream's samples.
    @Override
    public long d(long timeUs) {
        r3.t_2 metadata = (r3.t_2) this.target;
        long rate = metadata.e;
        // For example, 500000 µs at rate 48000 gives 24000. Results below 0 or past the last
        // sample are clamped to 0..j-1.
        return O2.M_2.k((timeUs * rate) / 1000000, 0, metadata.j - 1);
    }
}
