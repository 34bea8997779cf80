package app.crypto;

import app.concurrent.PriorityThreadFactory;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Worker pool for crypto jobs and the main-thread handler they report to. */
public abstract class CryptoExecutor {

    public static final ExecutorService executor;

    public static final Handler mainHandler;

    static {
        // At most two jobs run at once; further submissions wait in the queue.
        executor = Executors.newFixedThreadPool(2, new PriorityThreadFactory(6));
        // Posted callbacks run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
