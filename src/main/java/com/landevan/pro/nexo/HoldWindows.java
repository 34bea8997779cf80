package com.landevan.pro.nexo;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

/**
 * The open hold windows of NexoPushHoldService: v holds (arrival wall-clock ms, deadline on the
 * elapsedRealtime clock) pairs.
 */
public final class HoldWindows {
    public final ArrayList<Pair<Long, Long>> v = new ArrayList<>();

    /** Drops the windows past their deadline; returns the earliest deadline left, or -1. */
    public final long dropExpired(long now) {
        long earliest = -1L;
        Iterator<Pair<Long, Long>> it = this.v.iterator();
        while (it.hasNext()) {
            long deadline = it.next().getSecond();
            if (deadline <= now) {
                it.remove();
            } else if (earliest < 0 || deadline < earliest) {
                earliest = deadline;
            }
        }
        return earliest;
    }
}
