/*
 * Serves Dart's location requests over a method channel and an event channel, both registered in
 * the constructor with this object as handler. A one-shot request registers a
 * LocationUpdateListener on the main looper and posts a timeout runnable on the Handler w. The
 * stream keeps one listener in streamListener and its EventSink in x. A filters fixes by
 * coordinates and age, and K turns a fix into the map sent to Dart. B is checked before either
 * path starts, and J is the one place that removes the stream listener.
 */
package app.transport;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's location channels (no names are given in the code, so they are built like the
 * neighbouring ones): method channel "com.landevan.pro/location" answers "getCurrentPosition"
 * (argument timeoutMs, default 15000) with the first valid fix, event channel
 * "com.landevan.pro/location_updates" streams fixes while Dart listens. v is the LocationManager,
 * w the main Handler, x the stream's EventSink (null while nobody listens).
 */
public final class RequestBuilder implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /** Fixes older than this, or without a position, are not reported. */
    public static final long MAX_AGE_MS = 2L * 60L * 1000L;
    /**
     * May be null because getSystemService can return null, so every method here that uses it
     * checks for null first.
     */
    public final Object v;
    /**
     * Bound to the main looper, the same looper the listeners are registered on, so timeouts and
     * fix callbacks run on one thread.
     */
    public final Object w;
    /**
     * Set in onListen, even when it then reports an error, and cleared in onCancel.
     */
    public Object x;
    /**
     * There is at most one stream registration, because onListen calls J before creating a new
     * listener.
     */
    public LocationUpdateListener streamListener;

    public RequestBuilder(Context context, BinaryMessenger messenger) {
        // Uses the application context so the manager does not keep a caller's Activity alive.
        this.v = context.getApplicationContext().getSystemService(LocationManager.class);
        this.w = new Handler(Looper.getMainLooper());
        new MethodChannel(messenger, "com.landevan.pro/location").setMethodCallHandler(this);
        new EventChannel(messenger, "com.landevan.pro/location_updates").setStreamHandler(this);
    }

    /** A fix worth reporting: has coordinates and is recent. */
    public static boolean A(Location location) {
        // Elapsed realtime is monotonic, so clock changes do not affect the age. For example, a
        // fix from 90 s ago gives 90000 ms and passes, while one from 150 s ago gives 150000 ms
        // and fails against 120000.
        long age = (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1_000_000L;
        return !Double.isNaN(location.getLatitude()) && !Double.isNaN(location.getLongitude()) && age <= MAX_AGE_MS;
    }

    /** The fix as Dart receives it. */
    public static Map<String, Object> K(Location location) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        // The float accuracy is widened to double, and the value is null rather than 0 when the
        // fix has no accuracy.
        map.put("accuracy", location.hasAccuracy() ? (double) location.getAccuracy() : null);
        map.put("altitude", location.hasAltitude() ? location.getAltitude() : null);
        // This is wall-clock milliseconds since the epoch, unlike the monotonic time used for the
        // age check.
        map.put("timestamp", location.getTime());
        return map;
    }

    /** Whether any location provider is still enabled. */
    public final boolean B() {
        LocationManager manager = (LocationManager) this.v;
        // If location is switched on but both GPS and network are off, this returns false.
        return manager != null && manager.isLocationEnabled()
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Stops the stream's location updates. */
    public final void J() {
        LocationUpdateListener listener = this.streamListener;
        // The field is cleared before removal so a second call does nothing. A SecurityException
        // is ignored because the permission may already be revoked.
        this.streamListener = null;
        if (listener != null && this.v != null) {
            try {
                ((LocationManager) this.v).removeUpdates(listener);
            } catch (SecurityException ignored) {
            }
        }
    }

    @Override
    public final void onMethodCall(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        if (!"getCurrentPosition".equals(call.method)) {
            result.notImplemented();
            return;
        }
        LocationManager manager = (LocationManager) this.v;
        // Fails before any listener or timeout exists, so nothing needs undoing.
        if (manager == null || !B()) {
            result.error("location-service-disabled", "Android location services are disabled", null);
            return;
        }
        // Any Number is accepted. Null falls back to 15000 ms.
        Number timeout = call.argument("timeoutMs");
        DartExecutorConfig request = new DartExecutorConfig();
        LocationUpdateListener listener = new LocationUpdateListener(this, request);
        request.w = result;
        request.y = listener;
        request.z = this;
        // The request ends with a timeout error when no valid fix arrives in time.
        request.x = (Runnable) () -> {
            // request.v marks the request as answered. The timeout sets it before replying, so it
            // replies at most once.
            if (!request.v) {
                request.v = true;
                try {
                    manager.removeUpdates(listener);
                } catch (SecurityException ignored) {
                }
                result.error("location-timeout", "No location fix in time", null);
            }
        };
        // Updates are requested before the timeout is posted, so a permission failure returns
        // without scheduling one. A minimum time and distance of zero asks for every fix.
        try {
            manager.requestLocationUpdates(provider(manager), 0L, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Marks the request answered, so no later path replies to result again.
            request.v = true;
            result.error("location-permission-denied", e.getClass().getSimpleName(), null);
            return;
        }
        ((Handler) this.w).postDelayed((Runnable) request.x, timeout != null ? timeout.longValue() : 15_000L);
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        this.x = events;
        LocationManager manager = (LocationManager) this.v;
        if (manager == null || !B()) {
            events.error("location-service-disabled", "Android location services are disabled", null);
            return;
        }
        // Removes any earlier stream listener, so listening twice does not leave two
        // registrations.
        J();
        LocationUpdateListener listener = new LocationUpdateListener(this);
        this.streamListener = listener;
        try {
            // Asks for fixes at least 1000 ms apart.
            manager.requestLocationUpdates(provider(manager), 1000L, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Nothing was registered, so there is nothing for J to remove later.
            this.streamListener = null;
            events.error("location-permission-denied", e.getClass().getSimpleName(), null);
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        this.x = null;
        J();
    }

    private static String provider(LocationManager manager) {
        // GPS is preferred. B has already ensured that GPS or network is enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
