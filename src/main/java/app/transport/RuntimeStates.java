/*
 * Fixed sets of allowed names: transportStates is what MessagingRuntime.setTransportState accepts,
 * and bootStages lists the boot stage names.
 */
package app.transport;


import java.util.Set;
import kotlin.collections.ArraysKt;

public abstract class RuntimeStates {

    public static final Set<String> transportStates = ArraysKt.toSet(new String[]{"initializing", "idle", "connecting", "connected", "disconnected", "failed", "shuttingDown", "stopped"});

    public static final Set<String> bootStages = ArraysKt.toSet(new String[]{"bindingReady", "dependenciesReady", "sessionScopeReady", "sessionStarted", "sessionDeferred", "registrationAbsent", "registrationPresent", "bootComplete"});
}
