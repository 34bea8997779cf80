/*
 * Builds one of two image caches on demand as a no-argument function, chosen by kind. Kind 0
 * yields an in-memory CacheBundle sized from the app's memory class. Any other kind yields the
 * process-wide DiskCache kept in DiskCacheHolder, which is created on first use under a lock and
 * reused after that. Both branches read the Context from the shared ContextHolder. If the
 * memory-class lookup or the volume-size lookup throws, a fixed default is used instead.
 */
package app.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.camera.imaging.PipelineDispatcher;
import app.dispatch.ContextHolder;
import app.graphics.ValueHolder;

import app.files.TaskHolder;
import app.files.TaskHolderProvider;
import app.files.TlsCredentials;

import app.capture.CaptureCallback;

import app.memory.CacheBundle;

import app.disk.DiskCache;
import app.imageutil.BitmapConfigs;
import app.imageutil.DiskCacheHolder;

import app.paths.PathUtils;
import kotlin.ranges.RangesKt;
import app.io.FileUtils;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.Dispatchers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.File;

public final class CacheFactory extends Lambda implements Function0 {
    public final ContextHolder contextHolder;
    /**
     * Selects the branch in invoke: 0 means the memory cache, and every other value means the
     * shared disk cache.
     */
    public final int kind;

    public CacheFactory(ContextHolder contextHolder, int kind) {
        super(0);
        this.kind = kind;
        this.contextHolder = contextHolder;
    }

    @Override
    public final Object invoke() {
        Bitmap.Config[] configs;
        switch (this.kind) {
            case 0:
                Context context = (Context) this.contextHolder.context;
                configs = BitmapConfigs.configs;
                // Share of the app's memory class given to the memory cache. It drops to 0.15 when
                // ActivityManager reports a low-RAM device, and stays 0.2 if the service lookup
                // throws.
                double percent = 0.2;
                try {
                    Object systemService = context.getSystemService(ActivityManager.class);
                    Intrinsics.checkNotNull(systemService);
                    if (((ActivityManager) systemService).isLowRamDevice()) {
                        percent = 0.15;
                    }
                } catch (Exception ignored) {
                }
                // The same ValueHolder instance goes to both the inner cache and the CacheBundle,
                // so the two share it.
                ValueHolder valueHolder = new ValueHolder(3, (byte) 0);
                int maxSize = 0;
                if (percent > 0.0) {
                    configs = BitmapConfigs.configs;
                    // Fallback memory class in megabytes, used when the ActivityManager lookup
                    // throws.
                    int memoryClass = 256;
                    try {
                        Object systemService2 = context.getSystemService(ActivityManager.class);
                        Intrinsics.checkNotNull(systemService2);
                        ActivityManager activityManager = (ActivityManager) systemService2;
                        // When the application-info flag bit 1048576 is set, the large memory
                        // class is read; otherwise the normal one is used.
                        memoryClass = (context.getApplicationInfo().flags & 1048576) != 0 ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
                    } catch (Exception ignored) {
                    }
                    // Converts megabytes to bytes. For example, 0.2 × 256 × 1024 × 1024 =
                    // 53,687,091.2, truncated to 53,687,091; a low-RAM device with the same class
                    // gets 40,265,318.
                    maxSize = (int) (percent * memoryClass * 1024 * 1024);
                }
                // A positive size gets a size-bounded CaptureCallback; a size of zero falls back
                // to PipelineDispatcher with argument 14.
                return new CacheBundle(maxSize > 0 ? new CaptureCallback(maxSize, valueHolder) : new PipelineDispatcher(valueHolder, 14), valueHolder);
            default:
                DiskCacheHolder diskCacheHolder = DiskCacheHolder.INSTANCE;
                Context appContext = (Context) this.contextHolder.context;
                DiskCache diskCache;
                // Locking the holder means concurrent first calls create only one DiskCache; later
                // calls return the stored instance.
                synchronized (diskCacheHolder) {
                    diskCache = DiskCacheHolder.cache;
                    if (diskCache == null) {
                        TaskHolder taskHolder = TaskHolderProvider.holder;
                        CoroutineDispatcher scheduler = Dispatchers.getIO();
                        CoroutineDispatcher cachePolicy = Dispatchers.getIO();
                        configs = BitmapConfigs.configs;
                        File cacheDir = appContext.getCacheDir();
                        // This is the only failure in this branch that reaches the caller, since
                        // without a cache directory there is nowhere to store files.
                        if (cacheDir == null) {
                            throw new IllegalStateException("cacheDir == null");
                        }
                        // Ensures the cache directory exists before the subdirectory is derived
                        // from it.
                        cacheDir.mkdirs();
                        File file = FileUtils.subdir(cacheDir);
                        String separator = TlsCredentials.separator;
                        TlsCredentials path = PathUtils.toPath(file);
                        // 10 MB default, kept if the StatFs probe below throws.
                        long maxBytes = 10485760L;
                        try {
                            File directory = path.toFile();
                            directory.mkdir();
                            // Reports the size of the volume holding the directory. For example, a
                            // 64 GiB volume gives 1,374,389,534, clamped down to 262,144,000; a
                            // 400 MiB volume gives 8,388,608, raised to 10,485,760.
                            StatFs statFs = new StatFs(directory.getAbsolutePath());
                            // 2% of the volume, kept between 10 MB and 250 MB
                            maxBytes = RangesKt.coerceIn((long) (0.02 * statFs.getBlockCountLong() * statFs.getBlockSizeLong()), 10485760L, 262144000L);
                        } catch (Exception ignored) {
                        }
                        diskCache = new DiskCache(maxBytes, taskHolder, path, cachePolicy);
                        // Storing the cache before the lock is released is what lets later calls
                        // skip construction.
                        DiskCacheHolder.cache = diskCache;
                    }
                }
                return diskCache;
        }
    }
}
