/*
 * Runs a polling loop that repeatedly turns elapsed time and cache directory size into a trim
 * fraction and passes it to the store. run() first copies the config values and the monitor's
 * memory info object into fields. It then loops while the monitor's running flag is set and its
 * stopped flag is clear. Memory is checked about every five seconds, and no trim is done while the
 * system reports low memory. Each pass catches its own errors, so one failure does not end the
 * loop.
 */
package app.memory

import android.app.ActivityManager
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CacheTrimLoop(
    private val config: CacheConfig,
    private val monitor: CaptureFilter,
    private val cacheDir: File,
    private val store: CacheStore
) {
    private var lastTick = 0L
    private var baseInterval = 0L
    private var sizeLimit = 0L
    private var lastCheckTime = 0L

    private var currentTime = 0L
    private var elapsedTime = 0L
    private var usageRatio = 0f
    private var fileRatio = 0f
    private var targetRatio = 0f
    private var clampedRatio = 0f
    
    private var memoryInfo: ActivityManager.MemoryInfo? = null
    
    suspend fun run() {
        lastTick = System.currentTimeMillis()
        baseInterval = config.baseInterval
        sizeLimit = config.sizeLimit
        lastCheckTime = 0L
        memoryInfo = monitor.memoryInfo
        
        delay(1000)
        
        while (monitor.isRunning.get() && !monitor.isStopped.get()) {
            try {
                currentTime = System.currentTimeMillis()
                elapsedTime = currentTime - lastTick
                
                // When low memory is seen, lastCheckTime stays unchanged, so the next pass checks
                // again after 300 ms instead of five seconds.
                if (currentTime - lastCheckTime > 5000L) {
                    monitor.activityManager.getMemoryInfo(memoryInfo!!)
                    if (memoryInfo!!.lowMemory) {
                        // System under pressure. Do not kill the cache files. Just pause the trimming loop.
                        delay(300) // Wait longer before testing again
                        continue
                    }
                    lastCheckTime = currentTime
                }
                
                // lastTick is set only once, so this ratio keeps growing. With baseInterval 1000,
                // an elapsed time of 1500 gives 0.75, and from 1900 on it stays at the 0.95 cap.
                usageRatio = if (baseInterval > 0) {
                    (elapsedTime.toFloat() / (baseInterval * 2)).coerceAtMost(0.95f)
                } else 0f
                
                fileRatio = if (cacheDir.exists() && sizeLimit > 0) {
                    val currentSize = monitor.getDirectorySize(cacheDir)
                    // The target is half the limit. A limit of 1000 gives a target of 500, and a
                    // directory size of 400 gives a ratio of 0.8.
                    val targetSize = sizeLimit * 0.50f 
                    if (targetSize > 0) (currentSize / targetSize).coerceAtMost(0.95f) else 0f
                } else 0f
                
                // The 0.7 weight caps the file part at 0.665. A file ratio of 0.8 becomes 0.56,
                // which loses to a usage ratio of 0.75.
                targetRatio = maxOf(usageRatio, fileRatio * 0.70f)
                clampedRatio = targetRatio.coerceIn(0f, 0.98f)
                
                withContext(Dispatchers.Main) {
                    store.trim(clampedRatio)
                }
                
                delay(100L)
                
            } catch (e: OutOfMemoryError) {
                System.gc()
                delay(1000)
            } catch (e: Exception) {
                Log.w("CacheTrimLoop", "Cache trim pass failed", e)
                delay(100L)
            }
        }
    }
}
