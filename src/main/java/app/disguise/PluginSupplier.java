/*
 * Function wrapper around one of two static plugin calls: kind 0 runs
 * CalculatorPlugin.finishRecovery and returns Unit, and any other kind returns whatever
 * CalculatorPlugin.completeRequest returns.
 */
package app.disguise;

import com.landevan.pro.calculator.CalculatorPlugin;

public final class PluginSupplier implements kotlin.jvm.functions.Function0 {

  public final int kind;

  public final CalculatorPlugin plugin;

  public PluginSupplier(CalculatorPlugin plugin, int kind) {
    this.kind = kind;
    this.plugin = plugin;
  }

  @Override
  public final Object invoke() {
      switch (kind) {
          case 0:
              CalculatorPlugin.finishRecovery(plugin); return kotlin.Unit.INSTANCE;
          default:
              return CalculatorPlugin.completeRequest(plugin);
      }
  }
}
