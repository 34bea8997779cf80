/*
 * Holds process-wide messaging runtime status: a running flag plus transport-state and boot-stage
 * strings, each held in an atomic. The service_desired flag is read from the
 * arx_graphene_messaging_runtime shared preferences. getDiagnostics gathers all four into one map,
 * and setTransportState accepts only names listed in RuntimeStates.transportStates.
 */
package app.transport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public abstract class MessagingRuntime {

    public static final AtomicBoolean running = new AtomicBoolean(false);

    public static final AtomicReference<String> transportState = new AtomicReference<>("stopped");

    public static final AtomicReference<String> bootStage = new AtomicReference<>("notStarted");

    public static final boolean isServiceDesired(Context context) {
        Set<String> set = RuntimeStates.transportStates;
        // Mode 0 is MODE_PRIVATE, and the flag defaults to false if it was never written.
        return context.getSharedPreferences("arx_graphene_messaging_runtime", 0).getBoolean("service_desired", false);
    }

    public static final Map<String, Object> getDiagnostics(Context context) {
        // Each value is read separately, so the map is not an atomic snapshot across the four
        // fields.
        return MapsKt.mapOf(new Pair[]{new Pair("desired", Boolean.valueOf(context.getSharedPreferences("arx_graphene_messaging_runtime", 0).getBoolean("service_desired", false))), new Pair("running", Boolean.valueOf(running.get())), new Pair("transportState", transportState.get()), new Pair("bootStage", bootStage.get())});
    }

    /** setTransportState under the name the messaging service uses. */
    public static final boolean updateStatus(String value) {
        return setTransportState(value);
    }

    public static final boolean setTransportState(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // An unknown state such as "running" returns false and leaves both the stored state and
        // the log untouched.
        if (!RuntimeStates.transportStates.contains(value)) {
            return false;
        }
        transportState.set(value);
        Log.i("GrapheneMessagingSvc", "Graphene messaging transport state=".concat(value));
        return true;
    }
}
