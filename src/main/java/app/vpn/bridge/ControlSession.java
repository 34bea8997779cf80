/*
 * Holds everything kept for one control connection: the identity it belongs to, base URL, user
 * agent, installation token, MtlsIdentity credentials, an optional recovery token, a token floor
 * time, optional recovery scheduler state and an optional last healthy time. All fields are final,
 * so a change means building a new instance with copy. copy always keeps the identity and the next
 * four values and lets callers replace only the last four. SessionStore builds these from the
 * decrypted session file, and SessionTask matches them by identity.
 */
package app.vpn.bridge;

import app.recovery2.RecoverySchedulerState;
import app.tunnel.KeyScope;
import kotlin.jvm.internal.Intrinsics;

/** A control session. */
public final class ControlSession {
    public final KeyScope identity;
    public final String baseUrl;
    public final String userAgent;
    public final String installationToken;
    public final MtlsIdentity credentials;
    public final RecoveryTokenData recovery;
    public final long tokenFloorMs;
    public final RecoverySchedulerState scheduler;
    public final Long lastHealthyMs;

    /**
     * Only baseUrl is null-checked; the other values are stored as given, and parseSession passes
     * null for a missing recovery, scheduler or lastHealthyMs.
     */
    public ControlSession(KeyScope identity, String baseUrl, String userAgent, String installationToken, MtlsIdentity credentials, RecoveryTokenData recovery, long tokenFloorMs, RecoverySchedulerState scheduler, Long lastHealthyMs) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        this.identity = identity;
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
        this.installationToken = installationToken;
        this.credentials = credentials;
        this.recovery = recovery;
        this.tokenFloorMs = tokenFloorMs;
        this.scheduler = scheduler;
        this.lastHealthyMs = lastHealthyMs;
    }

    /**
     * Copies the session. A set bit in {@code mask} keeps the session's own value:
     * 0x10 recovery, 0x20 token floor, 0x40 scheduler, 0x80 last healthy time.
     */
    public static ControlSession copy(ControlSession session, RecoveryTokenData recovery, long tokenFloorMs, RecoverySchedulerState scheduler, Long lastHealthyMs, int mask) {
        String baseUrl = session.baseUrl;
        String userAgent = session.userAgent;
        String installationToken = session.installationToken;
        MtlsIdentity credentials = session.credentials;
        // Example: mask 0x60 keeps the old token floor and scheduler but takes the passed recovery
        // and lastHealthyMs. Mask 0xF0 returns an equal copy whatever the arguments, mask 0 takes
        // all four arguments, and bits below 0x10 have no effect.
        RecoveryTokenData newRecovery = (mask & 0x10) != 0 ? session.recovery : recovery;
        long newTokenFloorMs = (mask & 0x20) != 0 ? session.tokenFloorMs : tokenFloorMs;
        RecoverySchedulerState newScheduler = (mask & 0x40) != 0 ? session.scheduler : scheduler;
        Long newLastHealthyMs = (mask & 0x80) != 0 ? session.lastHealthyMs : lastHealthyMs;
        return new ControlSession(session.identity, baseUrl, userAgent, installationToken, credentials, newRecovery, newTokenFloorMs, newScheduler, newLastHealthyMs);
    }

    @Override
    public final String toString() {
        // Returns a constant, so the tokens, keys and secret held in the fields never appear when
        // the object is turned into a string.
        return "ControlSession(<redacted>)";
    }
}
