package runtime;

import app.tunnel.KeyScope;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.RecoveryTokenData;
import app.vpn.bridge.RecoveryTokenRepository;

import kotlin.jvm.functions.Function1;

import platform.EnrollmentResult;

/**
 * SessionStore.update mutation for RecoveryTokenRepository.saveEnrollment: the owner's session
 * takes the enrollment's recovery token when it is newer than the stored one and the floor
 * (RecoveryTokenRepository.newerToken). The enrollment carries no connection details, so a
 * missing session stays missing.
 */
public final class EnrollmentUpdate implements Function1 {
    public final KeyScope owner;
    public final EnrollmentResult result;
    public final RecoveryTokenRepository repository;
    public final RecoveryTokenData token;

    public EnrollmentUpdate(KeyScope owner, EnrollmentResult result, RecoveryTokenRepository repository, RecoveryTokenData token) {
        this.owner = owner;
        this.result = result;
        this.repository = repository;
        this.token = token;
    }

    @Override
    public Object invoke(Object value) {
        ControlSession session = (ControlSession) value;
        if (session == null) {
            return null;
        }
        RecoveryTokenData kept = RecoveryTokenRepository.newerToken(session, token);
        return kept == session.recovery ? session : ControlSession.copy(session, kept, 0L, null, null, 0xE0);
    }
}
