package app.transport;

import E9.l_2;

import java.util.Set;

public abstract class RuntimeStates {

    /**
     * setTransportState accepts only these names, with exact spelling and case.
     */
    public static final Set<String> transportStates = l_2.B0(new String[]{"initializing", "idle", "connecting", "connected", "disconnected", "failed", "shuttingDown", "stopped"});

    public static final Set<String> bootStages = l_2.B0(new String[]{"bindingReady", "dependenciesReady", "sessionScopeReady", "sessionStarted", "sessionDeferred", "registrationAbsent", "registrationPresent", "bootComplete"});
}
