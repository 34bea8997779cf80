/*
 * Keeps the service alive through hold windows, one added per start command. Each window ends 10 s
 * after its start, measured on the elapsed-realtime clock. Each start cancels and re-posts a 250
 * ms release on the main looper, so a burst of starts triggers a single release. The release drops
 * expired windows and either stops the service or waits until the nearest remaining deadline.
 * onDestroy cancels any pending release.
 */
package com.landevan.pro.nexo;

import kotlin.Pair;


import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import f.n;

public final class NexoPushHoldService extends Service {
    private static final long DEBOUNCE_MS = 250L;
    private static final long HOLD_TIMEOUT_MS = 10000L;
    public static final int NO_FLAGS = 0;
    public final HoldWindows holdWindows = new HoldWindows();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is always posted and removed, so removeCallbacks matches any pending post.
     */
    public final n releaseRunnable = new n(this, 11);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long arrival = System.currentTimeMillis();
        // A null intent falls back to the current wall-clock time as the arrival.
        if (intent != null) {
            arrival = intent.getLongExtra("arrival", arrival);
        }

        long elapsedRealtime = SystemClock.elapsedRealtime();
        Long valueOf = Long.valueOf(arrival);
        // The deadline uses elapsedRealtime, so wall-clock changes do not move it; for example, at
        // elapsedRealtime 5000 the window ends at 15000.
        Long valueOf2 = Long.valueOf(elapsedRealtime + HOLD_TIMEOUT_MS);
        this.holdWindows.v.add(new Pair(valueOf, valueOf2));
        Handler handler = this.mainHandler;
        n release = this.releaseRunnable;
        // Removing first leaves at most one pending release, which runs 250 ms after the last
        // start.
        handler.removeCallbacks(release);
        handler.postDelayed(release, DEBOUNCE_MS);

        // START_NOT_STICKY: the service is not recreated if the system kills it.
        return START_NOT_STICKY;
    }

    /**
     * The debounced release: windows past their deadline close; the service stops when none is
     * left, else the release runs again at the next deadline.
     */
    public final void releaseExpired() {
        long now = SystemClock.elapsedRealtime();
        // With now at 12000 and a nearest remaining deadline of 15000, the release is re-posted
        // for 3000 ms later.
        long next = this.holdWindows.dropExpired(now);
        if (next < 0) {
            // stopSelf without a start id stops the service even if a start arrived after this
            // release was posted.
            stopSelf();
            return;
        }
        this.mainHandler.removeCallbacks(this.releaseRunnable);
        this.mainHandler.postDelayed(this.releaseRunnable, next - now);
    }

    @Override
    public void onDestroy() {
        // Prevents a posted release from running on a destroyed service.
        this.mainHandler.removeCallbacks(this.releaseRunnable);
        super.onDestroy();
    }
}
