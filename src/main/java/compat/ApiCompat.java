/*
 * Static wrappers, each passing straight through to one Android framework call that only recent
 * platform releases provide. The wrappers fix the arguments a caller would otherwise repeat: typed
 * Uri extraction from intents, fixed flag objects, BoringLayout metrics and construction with
 * fallback line spacing on, and asynchronous geocoding with a capped result count.
 */
package compat;

import android.location.Geocoder.GeocodeListener;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.text.LineBreakConfig;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;

import java.util.ArrayList;

public abstract class ApiCompat {
    public static Object getPickedRingtoneUri(Intent intent) {
        // The typed overload returns null when the extra is missing or is not a Uri.
        return intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        // Requests that the returned package info include its permissions.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        // Zero adds no extra flags to the resolve query.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static LineBreakConfig.Builder createLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static BoringLayout.Metrics getBoringMetrics(CharSequence text, TextPaint paint, TextDirectionHeuristic dir) {
        // Passing null makes the call allocate new Metrics, and the result is null when the text
        // cannot use a boring layout.
        return BoringLayout.isBoring(text, paint, dir, true, null);
    }

    public static BoringLayout createBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align,
                                                  BoringLayout.Metrics metrics, boolean includePad,
                                                  TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // A spacing multiplier of 1 with 0 added leaves line spacing unchanged, and the final true
        // turns on fallback line spacing to match getBoringMetrics.
        return new BoringLayout(text, paint, width, align, 1, 0, metrics, includePad,
                ellipsize, ellipsizedWidth, true);
    }

    public static EditorBoundsInfo.Builder createEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static Object getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static ArrayList getStreamUriList(Intent intent) {
        // Returns null when the intent carries no such list.
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    // Asks for at most 5 results.
    public static void reverseGeocode(Geocoder geocoder, double lat, double lng, GeocodeListener callback) {
        // Results reach the listener asynchronously rather than as a return value.
        geocoder.getFromLocation(lat, lng, 5, callback);
    }

    // Asks for at most 5 results.
    public static void forwardGeocode(Geocoder geocoder, String address, GeocodeListener callback) {
        geocoder.getFromLocationName(address, 5, callback);
    }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lbc) {
        // Replaces any line-break config set earlier on the builder.
        builder.setLineBreakConfig(lbc);
    }
}
