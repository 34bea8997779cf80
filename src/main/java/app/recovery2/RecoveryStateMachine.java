/*
 * Tracks the health of one tunnel engine from a stream of WatchdogEvent values and works out when
 * it should be treated as suspect. onEvent and recordActivity update timestamps, probe-failure
 * counters, the phase, the grant state and a single pending-trigger slot. suspectSince then reads
 * watchStartMs, lastCheckMs, the signal times and escalatedAtMs to compute a due time. All times
 * come from the injected clock in milliseconds, and the class has no synchronization of its own.
 */
package app.recovery2;

import app.tunnel.Tunnel;
import app.tunnel.TunnelRoute;
import app.vpn.ClockSource;
import pending.PendingTrigger;

public final class RecoveryStateMachine {
    public final Tunnel engine;
    public final ClockSource clock;
    public WatchdogThresholds thresholds;
    public boolean probingEnabled = true;
    public boolean watchdogEnabled = true;

    public TunnelRoute transportState = TunnelRoute.HEALTHY;
    public long lastAliveMs;
    public Long lastHealthyMs;
    public Long lastReadyMs;

    public TunnelRoute networkState = TunnelRoute.HEALTHY;
    public Long lastNetworkMs;
    public Long firstFailureMs;
    public int failureCount;
    public Long escalatedAtMs;

    public TunnelRoute appState = TunnelRoute.HEALTHY;
    public Long lastActivityMs;

    public PendingTrigger pendingTrigger;
    public PlacementStatus phase;
    public Long lastCheckMs;
    public long lastResetMs;

    public boolean networkValidated;
    public RecoveryStopReason grantState;
    public Long watchStartMs;
    public boolean dormant;

    public RecoveryStateMachine(Tunnel engine,
                                WatchdogThresholds thresholds,
                                ClockSource clock) {
        // Only engine is null-checked. The clock is used at once for the starting timestamps, and
        // thresholds is read later by suspectSince for WIREGUARD.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engine, "engine");
        this.engine = engine;
        this.clock = clock;
        this.thresholds = thresholds;
        // watchStartMs stays null here, so suspectSince returns null until a Reset event runs with
        // probing enabled.
        long now = clock.now();
        lastAliveMs = now;
        lastCheckMs = now;
        lastResetMs = now;
    }

    public final long lastSignalMs() {
        // Takes the latest of the three signal times, counting a missing healthy or ready time as
        // 0: alive 5_000, healthy null and ready 8_000 give 8_000.
        long signalMs = lastAliveMs;
        Long value = lastHealthyMs;
        long healthyMs = value != null ? value : 0L;
        Long value2 = lastReadyMs;
        return Math.max(signalMs, Math.max(healthyMs, value2 != null ? value2 : 0L));
    }
    public final void recordActivity(long nowMs) {
        Long current = lastActivityMs;
        long base = current != null ? current : 0;
        // The activity time never moves backwards: a stored 10_000 with nowMs 7_000 stays 10_000.
        lastActivityMs = Math.max(base, nowMs);
        PendingTrigger trigger = pendingTrigger;
        // The trigger is dropped only when nowMs is strictly after its creation time, so a trigger
        // created in the same millisecond survives.
        if (trigger != null && nowMs > trigger.createdAtMs) {
            pendingTrigger = null;  // Clear stale pending triggers
        }
    }

    public final void onEvent(WatchdogEvent event) {
        long now = clock.now();
        if (event instanceof Restore) {
            // Unlike recordActivity, this overwrites the activity time outright, even with an
            // older value.
            lastActivityMs = ((Restore) event).lastHealthyEpochMs;
            lastAliveMs = now;
            lastCheckMs = now;
            this.phase = PlacementStatus.ACTIVE;
        } else if (event.equals(Awake.INSTANCE)) {
            lastCheckMs = now;
            PlacementStatus current = phase;
            // A parked or failed phase queues a PARKED trigger but never replaces one that is
            // already pending.
            if ((current == PlacementStatus.PARKED
                    || current == PlacementStatus.FAILED)
                    && pendingTrigger == null) {
                pendingTrigger = new PendingTrigger(RecoveryTrigger.PARKED, now, 1);
            }
        } else if (event.equals(Asleep.INSTANCE)) {
            // With no check time, suspectSince returns null until an Awake, Restore or Reset event
            // sets it again.
            lastCheckMs = null;
        } else if (event instanceof Probe) {
            Probe probe = (Probe) event;
            if (probe.success) {
                lastNetworkMs = now;
                firstFailureMs = null;
                failureCount = 0;
                escalatedAtMs = null;
                // A success clears all failure tracking, and recordActivity may also drop a
                // pending trigger created before now.
                recordActivity(now);
            } else if (probingEnabled) {
                if (firstFailureMs == null) {
                    firstFailureMs = now;
                }
                failureCount++;
                Long first = firstFailureMs;
                // Escalates once per failure streak, after at least three failures spanning
                // 120_000 ms. Failures at 0, 30_000 and 60_000 do not escalate; a fourth at
                // 120_000 sets escalatedAtMs to 120_000.
                if (escalatedAtMs == null && failureCount >= 3 && first != null &&
                        now - first >= 120_000) {
                    escalatedAtMs = now;
                }
            }
        } else if (event.equals(CredentialsRejected.INSTANCE)) {
            // Overwrites any pending trigger, whereas the Awake and ViewAdopted paths only fill an
            // empty slot.
            pendingTrigger = new PendingTrigger(
                    RecoveryTrigger.CREDENTIALS_REJECTED,
                    now,
                    1);
        } else if (event.equals(NeedsAppEvent.INSTANCE)) {
            networkValidated = true;
        } else if (event.equals(AcknowledgeEvent.INSTANCE)) {
            networkValidated = false;
        } else if (event instanceof Revoked) {
            grantState = ((Revoked) event).cause;
        } else if (event instanceof ViewAdopted) {
            PlacementViewSummary current = ((ViewAdopted) event).view;
            phase = current.currentStatus;
            switch (current.grantState) {
                case NONE: grantState = RecoveryStopReason.GRANT_NONE; break;
                case REVOKED: grantState = RecoveryStopReason.GRANT_REVOKED; break;
                case ACTIVE:
                    PlacementStatus status = phase;
                    // For a known phase other than PARKED or FAILED, only PARKED and RESTORE
                    // triggers are cleared, and any other trigger stays. A null, parked or failed
                    // phase instead queues PARKED if nothing is pending. grantState is left
                    // unchanged in this case.
                    if (status != null
                            && status != PlacementStatus.PARKED
                            && status != PlacementStatus.FAILED) {
                        PendingTrigger pending = pendingTrigger;
                        RecoveryTrigger trigger = pending != null
                                ? (RecoveryTrigger) pending.trigger
                                : null;
                        if (trigger == RecoveryTrigger.PARKED
                                || trigger == RecoveryTrigger.RESTORE) {
                            pendingTrigger = null;
                        }
                    } else if (pendingTrigger == null) {
                        pendingTrigger = new PendingTrigger(
                                RecoveryTrigger.PARKED,
                                now,
                                1);
                    }
                    break;
                // Any other grant state value throws rather than being ignored.
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        } else if (event.equals(Recovered.INSTANCE)) {
            // Clears signal and failure tracking and sets the phase to ACTIVE. It leaves
            // watchStartMs, lastCheckMs, grantState, networkValidated and the three route states
            // alone; Reset rewrites those as well.
            lastAliveMs = now;
            lastActivityMs = now;
            pendingTrigger = null;
            phase = PlacementStatus.ACTIVE;
            lastHealthyMs = null;
            lastReadyMs = null;
            lastNetworkMs = null;
            firstFailureMs = null;
            failureCount = 0;
            escalatedAtMs = null;
        } else if (event.equals(Reset.INSTANCE)) {
            lastHealthyMs = null;
            lastReadyMs = null;
            lastNetworkMs = null;
            firstFailureMs = null;
            failureCount = 0;
            escalatedAtMs = null;
            lastAliveMs = now;
            lastCheckMs = now;
            // With probing disabled the watch start becomes null, which keeps suspectSince
            // returning null.
            watchStartMs = probingEnabled ? Long.valueOf(now) : null;
            lastActivityMs = null;
            pendingTrigger = null;
            phase = null;
            networkValidated = false;
            grantState = null;
            transportState = TunnelRoute.HEALTHY;
            networkState = TunnelRoute.HEALTHY;
            appState = TunnelRoute.HEALTHY;
            lastResetMs = now;
            dormant = false;
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns the due time only once it has passed, otherwise null. Example for WIREGUARD: watch
     * start 0, last check 10_000, last signal 5_000 and suspectAfterMs 200_000 give max(205_001,
     * 55_000) = 205_001. This is returned at now 205_001 or later.
     */
    public final Long suspectSince(long now) {
        // Both the watch start and the last check must be present; if either is missing there is
        // no due time.
        Long watchStart = watchStartMs;
        if (watchStart == null) {
            return null;
        }
        long baseline = watchStart;
        Long lastCheck = lastCheckMs;
        if (lastCheck == null) {
            return null;
        }

        // Whatever the engine, the due time is at least 45_000 ms after both the watch start and
        // the last check.
        long watchdogAt = Math.max(
                baseline + 45_000L,
                lastCheck + 45_000L);
        long readyAt;
        switch (engine) {
            case WIREGUARD:
                // The +1 makes WIREGUARD due strictly after suspectAfterMs has passed since the
                // latest signal.
                readyAt = lastSignalMs() + thresholds.suspectAfterMs + 1;
                break;
            case XRAY:
                // XRAY has no due time until probe failures escalate, and then readyAt is the
                // escalation time. Watch start 0, last check 10_000 and escalation 130_000 give
                // max(130_000, 55_000) = 130_000.
                Long escalated = escalatedAtMs;
                if (escalated == null) {
                    return null;
                }
                readyAt = escalated;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        long earliest = Math.max(readyAt, watchdogAt);
        return now >= earliest ? earliest : null;
    }
}
