package runtime;

import app.recovery2.RecoverySchedulerState;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.RecoveryTokenData;
import app.vpn.bridge.RecoveryTokenRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Session mutations for SessionStore.update, picked by kind. A missing session stays missing.
 * Kind 0 (RecoveryTokenRepository.storeToken): keeps the newer of the stored and the offered
 * token (RecoveryTokenRepository.newerToken) and puts the kept token into the ref.
 * Kind 23 (BridgeController): replaces the recovery scheduler state and the last healthy
 * checkpoint, both null to erase them.
 */
public final class RecordUpdate implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public RecordUpdate(RecoveryTokenRepository repository, RecoveryTokenData token, Ref.ObjectRef stored) {
        this.kind = 0;
        this.first = repository;
        this.second = token;
        this.third = stored;
    }

    public RecordUpdate(int kind, Object state, Long checkpointMs) {
        this.kind = kind;
        this.first = state;
        this.second = checkpointMs;
        this.third = null;
    }

    @Override
    public Object invoke(Object value) {
        ControlSession session = (ControlSession) value;
        if (session == null) {
            return null;
        }
        switch (kind) {
            case 0: {
                RecoveryTokenData kept = RecoveryTokenRepository.newerToken(session, (RecoveryTokenData) second);
                ((Ref.ObjectRef) third).element = kept;
                if (kept == session.recovery) {
                    return session;
                }
                // Only the token changes: the mask keeps floor, scheduler and checkpoint.
                return ControlSession.copy(session, kept, 0L, null, null, 0xE0);
            }
            default:
                // The mask keeps the token and its floor.
                return ControlSession.copy(session, null, 0L, (RecoverySchedulerState) first, (Long) second, 0x30);
        }
    }
}
