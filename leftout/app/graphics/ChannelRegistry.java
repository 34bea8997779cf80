package app.graphics;

import app.logging.Log;
import app.logging.LogSource;
import app.logging.queue.DeferredLog;

/**
 * Library part moved out of src/main/java/app/graphics/ChannelRegistry.java: the no-arg
 * constructor and getLog are slf4j's SubstituteLoggerFactory (org.slf4j:slf4j-api, served);
 * nothing in the project constructs it.
 */
public final class ChannelRegistry implements LogSource {
  public volatile boolean active;
  public final Object handle;
  public final Object payload;

  public ChannelRegistry() {
    active = false;
    handle = new ConcurrentHashMap<>();
    payload = new LinkedBlockingQueue<>();
  }

  @Override
  public synchronized Log getLog(final String name) {
    DeferredLog log = (DeferredLog) ((ConcurrentHashMap) handle).get(name);
    if (log == null) {
      log = new DeferredLog(name, (LinkedBlockingQueue) payload, active);
      ((ConcurrentHashMap) handle).put(name, log);
    }
    return log;
  }

}
