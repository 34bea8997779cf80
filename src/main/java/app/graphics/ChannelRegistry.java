package app.graphics;

import app.logging.Log;
import app.logging.LogSource;
import app.logging.queue.DeferredLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Either a log source that hands out one queued log per name, or a running
 * tunnel (tun handle, config, whether the core started).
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

  public ChannelRegistry(final TunHandle handle, final XrayTunnelConfig payload, final VpnException coreError) {
    this.handle = handle;
    this.payload = payload;
    // A tunnel registry is active only when its core started without error.
    active = coreError == null;
  }
}
