/*
 * A LocationListener with two behaviours, chosen by which constructor built it and recorded in
 * variant. Variant 0 serves a single pending request: on the first location that RequestBuilder.A
 * accepts, it sets v on its DartExecutorConfig, removes a posted runnable and its own location
 * updates, and completes a MethodChannel.Result with RequestBuilder.K of the location. Variant 1
 * streams every accepted location to an EventChannel sink. When a provider is disabled and
 * RequestBuilder.B returns false, variant 1 also reports an error to the sink and calls
 * RequestBuilder.J.
 */
package app.transport;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public final class LocationUpdateListener implements LocationListener {
    /**
     * 0 for the one-shot DartExecutorConfig listener and 1 for the streaming RequestBuilder
     * listener; every callback switches on it.
     */
    public final int variant;
    /**
     * Holds a DartExecutorConfig when variant is 0 and a RequestBuilder when variant is 1.
     */
    public final Object target;

    /**
     * The builder argument is not kept.
     */
    public LocationUpdateListener(RequestBuilder builder, DartExecutorConfig target) {
        this.variant = 0;
        this.target = target;
    }

    @Override
    public void onLocationChanged(Location location) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(location, "location");
                if (RequestBuilder.A(location)) {
                    DartExecutorConfig dartExecutorConfig = (DartExecutorConfig) this.target;
                    // Once v is true, later locations are ignored, so this listener completes the
                    // result at most once.
                    if (!dartExecutorConfig.v) {
                        dartExecutorConfig.v = true;
                        RequestBuilder requestBuilder = (RequestBuilder) dartExecutorConfig.z;
                        ((Handler) requestBuilder.w).removeCallbacks((Runnable) dartExecutorConfig.x);
                        // A SecurityException from removeUpdates is swallowed so the result is
                        // still delivered.
                        try {
                            ((LocationManager) requestBuilder.v).removeUpdates((LocationUpdateListener) dartExecutorConfig.y);
                        } catch (SecurityException unused) {
                        }
                        ((MethodChannel.Result) dartExecutorConfig.w).success(RequestBuilder.K(location));
                        return;
                    }
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(location, "location");
                RequestBuilder requestBuilder2 = (RequestBuilder) this.target;
                if (RequestBuilder.A(location)) {
                    EventChannel.EventSink eventSink = (EventChannel.EventSink) requestBuilder2.x;
                    // When no sink is set, accepted locations are dropped.
                    if (eventSink != null) {
                        eventSink.success(RequestBuilder.K(location));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        switch (this.variant) {
            case 0:
                // The one-shot variant ignores the loss of a provider.
                Intrinsics.checkNotNullParameter(provider, "provider");
                return;
            default:
                Intrinsics.checkNotNullParameter(provider, "provider");
                RequestBuilder requestBuilder = (RequestBuilder) this.target;
                // When B returns true nothing is reported; otherwise the sink receives the error
                // before J is called.
                if (requestBuilder.B()) {
                    return;
                }
                EventChannel.EventSink eventSink = (EventChannel.EventSink) requestBuilder.x;
                if (eventSink != null) {
                    eventSink.error("location-service-disabled", "Android location services are disabled", null);
                }
                requestBuilder.J();
                return;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        switch (this.variant) {
            case 0:
            default:
                // Both variants ignore a provider being enabled.
                Intrinsics.checkNotNullParameter(provider, "provider");
                return;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (this.variant) {
            default:
                return;
        }
    }

    /**
     * Builds the streaming variant.
     */
    public LocationUpdateListener(RequestBuilder target) {
        this.variant = 1;
        this.target = target;
    }

    private final void onStatusChange(String str, int i, Bundle bundle) {
    }

    private final void onStatusUpdate(String str, int i, Bundle bundle) {
    }
}
