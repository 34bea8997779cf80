package app.disguise;

import com.landevan.pro.calculator.CalculatorPlugin;

import app.runtime.MiniAppPluginCompanion;
import app.runtime.VpnRuntime;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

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

    public WidgetUpdater(CalculatorPlugin target, String arg, AtomicBoolean error, int attempt, long timeMillis) {
        this.kind = 0;
        this.target = target;
        this.arg = arg;
        this.error = error;
        this.attempt = attempt;
        this.timeMillis = timeMillis;
    }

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
          case 0:
              // These casts depend on the kind-0 constructor having stored a CalculatorPlugin, a
              // String and an AtomicBoolean.
              CalculatorPlugin.unlockInBackground((CalculatorPlugin) target, (String) arg, (AtomicBoolean) error, attempt, timeMillis);
              break;
          default:
              ((VpnRuntime) target).handleError(((MiniAppPluginCompanion) arg),timeMillis,attempt,((Throwable) error));
              break;
      }
  }
}
