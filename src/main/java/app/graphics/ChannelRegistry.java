package app.graphics;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Either a log source that hands out one queued log per name, or a running
 * tunnel (tun handle, config, whether the core started).
 */
public final class ChannelRegistry {

  public volatile boolean active;
  public final Object handle;
  public final Object payload;

  public ChannelRegistry(final TunHandle handle, final XrayTunnelConfig payload, final VpnException coreError) {
    this.handle = handle;
    this.payload = payload;
    // A tunnel registry is active only when its core started without error.
    active = coreError == null;
  }
}
