package app.disguise;

import com.landevan.pro.calculator.CalculatorPlugin;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the calculator plugin's background unlock. The kind set by the constructor decides how
 * target, arg and error are cast in run.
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

  @Override
  public final void run() {
      switch (kind) {
          case 0:
              // These casts depend on the kind-0 constructor having stored a CalculatorPlugin, a
              // String and an AtomicBoolean.
              CalculatorPlugin.unlockInBackground((CalculatorPlugin) target, (String) arg, (AtomicBoolean) error, attempt, timeMillis);
              break;
      }
  }
}
