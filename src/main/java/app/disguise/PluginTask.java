/*
 * Runnable that forwards its request code, plugin, cancellation flag and delay to one static
 * CalculatorPlugin method. The two constructors are told apart only by parameter order. (flag,
 * plugin, delay, code) sets kind 0 and runs handleRequest; (code, plugin, flag, delay) sets kind 1
 * and runs finishConfirmation.
 */
package app.disguise;

import com.landevan.pro.calculator.CalculatorPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PluginTask implements Runnable {
  public final int kind;
  public final AtomicBoolean cancelled;
  public final CalculatorPlugin plugin;
  public final int delay;
  public final String code;

  public PluginTask(String code, CalculatorPlugin plugin, AtomicBoolean cancelled, int delay) {
    this.kind = 1;
    this.cancelled = cancelled;
    this.plugin = plugin;
    this.delay = delay;
    this.code = code;
  }

  public PluginTask(AtomicBoolean cancelled, CalculatorPlugin plugin, int delay, String code) {
    this.kind = 0;
    this.cancelled = cancelled;
    this.plugin = plugin;
    this.delay = delay;
    this.code = code;
  }

  @Override
  public final void run() {
      switch (kind) {
          case 0:
              CalculatorPlugin.handleRequest(code, plugin, cancelled, delay);
              return;
          default:
              CalculatorPlugin.finishConfirmation(code, plugin, cancelled, delay);
              return;
      }
  }
}
