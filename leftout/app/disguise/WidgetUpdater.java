package app.disguise;

import app.runtime.MiniAppPluginCompanion;
import app.runtime.VpnRuntime;

import java.io.Serializable;

// Kind 1 of app.disguise.WidgetUpdater (VpnRuntime.handleError for a MiniAppPluginCompanion) is unreached: nothing in the
// project constructs it. Kind 0 stays in src/main/java.
/**
 * Runs work for one of two targets. The kind set by the constructor decides how target, arg and
 * error are cast in run.
 */
public final class WidgetUpdater implements Runnable {
  public final Object target;
  public final Object arg;
  public final Serializable error;
  public final int attempt;
  public final long timeMillis;
    public final int kind;

  public WidgetUpdater(VpnRuntime target, MiniAppPluginCompanion arg, long timeMillis, int attempt, Throwable error) {
      this.kind = 1;
    this.target = target;
    this.arg = arg;
    this.timeMillis = timeMillis;
    this.attempt = attempt;
      this.error = error;
  }

  @Override
  public final void run() {
      switch (kind) {
          default:
              ((VpnRuntime) target).handleError(((MiniAppPluginCompanion) arg),timeMillis,attempt,((Throwable) error));
              break;
      }
  }
}
