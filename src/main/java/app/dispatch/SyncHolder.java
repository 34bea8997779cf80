package app.dispatch;

import app.recovery2.ApplyAction;
import app.recovery2.BackoffBlock;
import app.recovery2.BlockedOutcome;
import app.recovery2.ExhaustedOutcome;
import app.recovery2.NeedsAppAction;
import app.recovery2.NetResult;
import app.recovery2.NotPlacedAction;
import app.recovery2.RecoverEvidence;
import app.recovery2.RecoveryAttempt;
import app.recovery2.RecoveryOutcome;
import app.recovery2.RecoveryPolicyConfig;
import app.recovery2.RecoverySchedulerState;
import app.recovery2.RecoveryTrigger;
import app.recovery2.RetryResult;
import app.recovery2.RevokedAction;
import app.recovery2.StartOutcome;
import app.recovery2.VpnDriver;
import app.recovery2.WaitOutcome;
import app.vpn.ClockSource;
import app.vpn.WgConfigLoader;
import app.vpn.WgStats;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A three-part holder used in several roles. As the recovery scheduler of a TunnelController
 * (built from policy, clock and saved state): first is the RecoverySchedulerState, second the
 * ClockSource and third the normalized RecoveryPolicyConfig; planAttempt decides whether a direct
 * recovery may start now, applyEvent folds a recover answer back in and unblock lifts a block. As
 * the WireGuard stats holder, first is the live tunnel's WgConfigLoader (null while down) and
 * readStats reads it under the holder's lock.
 */
public final class SyncHolder {
    /** One day: the window of maxDirectPerDay. */
    private static final long DAY_MS = 86_400_000L;

    /** An attempt without an answer for this long no longer holds back the next one. */
    private static final long IN_FLIGHT_TIMEOUT_MS = 120_000L;

    public Object first;
    public Object second;
    public Object third;

    public SyncHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** The recovery scheduler: a missing saved state starts empty. */
    public SyncHolder(RecoveryPolicyConfig policy, ClockSource clock, RecoverySchedulerState state) {
        this(state != null ? state : new RecoverySchedulerState(), clock, policy.profile());
    }

    /**
     * Decides one recovery request: blocked while a block is set, nothing while an attempt is in
     * flight, exhausted once the daily cap is reached (latched until cleared), waiting until the
     * backoff time has passed (unless ignoreBackoff), else starts the next attempt of the episode
     * and records it.
     */
    public synchronized RecoveryOutcome planAttempt(RecoveryTrigger trigger, Long staleSinceMs, int handshakeAgeS, boolean ignoreBackoff) {
        RecoverySchedulerState state = (RecoverySchedulerState) first;
        RecoveryPolicyConfig policy = (RecoveryPolicyConfig) third;
        long now = ((ClockSource) second).now();
        if (state.block != null) {
            return new BlockedOutcome(state.block);
        }
        if (state.inFlightSinceMs != null && now - state.inFlightSinceMs < IN_FLIGHT_TIMEOUT_MS) {
            return VpnDriver.INSTANCE;
        }
        List<Long> recent = new ArrayList<>();
        for (Object time : state.attemptTimesMs) {
            if (now - ((Long) time) < DAY_MS) {
                recent.add((Long) time);
            }
        }
        if (state.exhaustedLatch || recent.size() >= policy.maxDirectPerDay) {
            long retryAt = recent.isEmpty() ? now : recent.get(0) + DAY_MS;
            first = RecoverySchedulerState.copy(state, recent, 0, null, null, null, true, null, 94);
            return new ExhaustedOutcome(retryAt);
        }
        if (!ignoreBackoff && state.nextEligibleMs != null && now < state.nextEligibleMs) {
            return new WaitOutcome(state.nextEligibleMs);
        }
        int attemptNumber = state.episodeAttempts + 1;
        List<Integer> backoff = policy.directBackoffS;
        long delayMs = backoff.get(Math.min(state.episodeAttempts, backoff.size() - 1)) * 1000L;
        recent.add(now);
        RecoverEvidence evidence = new RecoverEvidence(trigger, staleSinceMs != null ? staleSinceMs : now, handshakeAgeS, attemptNumber);
        RecoveryAttempt attempt = new RecoveryAttempt(attemptNumber, trigger, evidence, UUID.randomUUID().toString(), now);
        Long episodeStarted = state.episodeStartedMs != null ? state.episodeStartedMs : Long.valueOf(now);
        first = RecoverySchedulerState.copy(state, recent, attemptNumber, now + delayMs, now, null, false, episodeStarted, 48);
        return new StartOutcome(attempt);
    }

    /**
     * Folds a recover answer in: the attempt is no longer in flight; not placed, needs-app and
     * revoked answers block further attempts; a rate limit pushes the next eligible time out by
     * the server's retry-after.
     */
    public synchronized void applyEvent(NetResult result) {
        RecoverySchedulerState state = RecoverySchedulerState.copy((RecoverySchedulerState) first, null, 0, null, null, null, false, null, 119);
        long now = ((ClockSource) second).now();
        if (result instanceof NotPlacedAction) {
            state = RecoverySchedulerState.copy(state, null, 0, null, null, BackoffBlock.NOT_PLACED, false, null, 111);
        } else if (result instanceof NeedsAppAction) {
            state = RecoverySchedulerState.copy(state, null, 0, null, null, BackoffBlock.NEEDS_APP, false, null, 111);
        } else if (result instanceof RevokedAction) {
            state = RecoverySchedulerState.copy(state, null, 0, null, null, BackoffBlock.REVOKED, false, null, 111);
        } else if (result instanceof RetryResult && ((RetryResult) result).retryAfterSeconds != null) {
            long until = now + ((RetryResult) result).retryAfterSeconds * 1000L;
            if (state.nextEligibleMs == null || state.nextEligibleMs < until) {
                state = RecoverySchedulerState.copy(state, null, 0, until, null, null, false, null, 123);
            }
        } else if (result instanceof ApplyAction) {
            // A new placement view was applied: a NOT_PLACED block no longer holds.
            if (state.block == BackoffBlock.NOT_PLACED) {
                state = RecoverySchedulerState.copy(state, null, 0, null, null, null, false, null, 111);
            }
        }
        first = state;
    }

    /**
     * Lifts the given block (null: whichever is set) and drops the in-flight mark, so the next
     * request is decided afresh at nowMs; a backoff time already passed is cleared.
     */
    public synchronized void unblock(long nowMs, BackoffBlock block) {
        RecoverySchedulerState state = (RecoverySchedulerState) first;
        BackoffBlock keep = (block == null || state.block == block) ? null : state.block;
        Long next = (state.nextEligibleMs != null && state.nextEligibleMs > nowMs) ? state.nextEligibleMs : null;
        first = RecoverySchedulerState.copy(state, null, 0, next, null, keep, false, null, 99);
    }

    /**
     * Where the recovery scheduler stands now, without deciding anything: null when idle (a
     * request would start an attempt), VpnDriver.INSTANCE while an attempt is in flight, a
     * BlockedOutcome while a block is set, an ExhaustedOutcome once the daily cap is reached, or a
     * WaitOutcome until the backoff time has passed.
     */
    public synchronized RecoveryOutcome phase() {
        RecoverySchedulerState state = (RecoverySchedulerState) first;
        long now = ((ClockSource) second).now();
        if (state.inFlightSinceMs != null && now - state.inFlightSinceMs < IN_FLIGHT_TIMEOUT_MS) {
            return VpnDriver.INSTANCE;
        }
        if (state.block != null) {
            return new BlockedOutcome(state.block);
        }
        List recent = activeEntries(now, state.attemptTimesMs);
        if (state.exhaustedLatch || recent.size() >= ((RecoveryPolicyConfig) third).maxDirectPerDay) {
            return new ExhaustedOutcome(recent.isEmpty() ? now : (Long) recent.get(0) + DAY_MS);
        }
        if (state.nextEligibleMs != null && now < state.nextEligibleMs) {
            return new WaitOutcome(state.nextEligibleMs);
        }
        return null;
    }

    /** The attempt times of the last day (the window of maxDirectPerDay) at nowMs. */
    public static List activeEntries(long nowMs, List attemptTimesMs) {
        List<Long> recent = new ArrayList<>();
        for (Object time : attemptTimesMs) {
            if (nowMs - ((Long) time) < DAY_MS) {
                recent.add((Long) time);
            }
        }
        return recent;
    }

    /** Stats of the live WireGuard tunnel, or null while it is down or unreadable. */
    public synchronized WgStats readStats() {
        return first instanceof WgConfigLoader ? ((WgConfigLoader) first).loadConfig() : null;
    }
}
