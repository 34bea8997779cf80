/*
 * Reads and writes per-owner ControlSession records in a SessionStore and judges their recovery
 * token against a clock function. load wraps a store read, tokenStatus classifies a record's token
 * as missing, expired or valid, and newerToken picks between a stored and a candidate token.
 * saveEnrollment and storeToken hand update objects to store.update for one owner.
 */
package app.vpn.bridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref;
import platform.EnrollmentResult;
import runtime.EnrollmentUpdate;
import runtime.RecordUpdate;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;

import java.io.IOException;

public class RecoveryTokenRepository {
    public final SessionStore store;
    /**
     * Returns the current time when invoked; tokenStatus compares expiries against it.
     */
    public final FunctionReferenceImpl clock;

    public RecoveryTokenRepository(SessionStore store, Function0 clock) {
        this.store = store;
        this.clock = (FunctionReferenceImpl) clock;
    }

    // Returns the candidate only if it expires later than both the stored token and the record's watermark.
    public static RecoveryTokenData newerToken(ControlSession record, RecoveryTokenData candidate) {
        RecoveryTokenData current;
        if (record != null) {
            current = record.recovery;
        } else {
            current = null;
        }
        if (candidate != null) {
            // A missing token or record counts as Long.MIN_VALUE. Example: stored expiry 1000,
            // floor 1500, candidate 1400 keeps the stored token; candidate 1600 is returned.
            long max = Math.max(current != null ? current.expiresAtEpochMs : Long.MIN_VALUE, record != null ? record.tokenFloorMs : Long.MIN_VALUE);
            if (candidate.expiresAtEpochMs > max) {
                return candidate;
            }
        }
        return current;
    }

    /**
     * Builds the owner scope from the result's server and account ids with wireguard, then writes
     * result and token in one EnrollmentUpdate; an IOException from the store reaches the caller.
     */
    public final void saveEnrollment(EnrollmentResult result) throws IOException {
        Object keyPattern = KeyScope.PATTERN;
        KeyScope owner = TunnelErrors.createKeyScope((String) result.serverId, (String) result.accountId, "wireguard");
        String tokenValue = (String) result.recoveryToken;
        RecoveryTokenData token;
        if (tokenValue != null) {
            // A token without an expiry throws IllegalStateException before anything is written.
            Number expiresAt = (Long) result.recoveryTokenExpiresAtMs;
            if (expiresAt == null) {
                throw new IllegalStateException("Required value was null.");
            }
            long longValue = expiresAt.longValue();
            token = new RecoveryTokenData(tokenValue, longValue);
        } else {
            token = null;
        }
        EnrollmentUpdate update = new EnrollmentUpdate(owner, result, this, token);
        store.update(owner, update);
    }

    /**
     * Writes the token through a RecordUpdate and returns what the update left in stored; a null
     * token writes nothing and returns null, as does an IOException.
     */
    public final RecoveryTokenData storeToken(KeyScope owner, RecoveryTokenData token) {
        if (token != null) {
            Ref.ObjectRef stored = new Ref.ObjectRef();
            try {
                store.update(owner, new RecordUpdate(this, token, stored));
            } catch (IOException e) {
                return null;
            }
            return (RecoveryTokenData) stored.element;
        }
        return null;
    }

    /**
     * An IOException returns null, so callers cannot tell a failed read from a missing record.
     */
    public final ControlSession load(KeyScope owner) {
        SessionStore store = this.store;
        try {
            return (ControlSession) store.read(new SessionTask(store, owner, 0));
        } catch (IOException e) {
            return null;
        }
    }

    public final TokenStatus tokenStatus(ControlSession record) {
        if (record != null) {
            RecoveryTokenData token = record.recovery;
            if (token != null) {
                long expiresAt = token.expiresAtEpochMs;
                // Expiry equal to now counts as expired: expiry 5000 at time 5000 gives
                // TokenExpired(5000).
                if (expiresAt <= ((Number) ((Function0) this.clock).invoke()).longValue()) {
                    return new TokenExpired(expiresAt);
                }
                return new TokenValid(token);
            }
        }
        return NoToken.INSTANCE;
    }
}
