/*
 * Wraps one of two deferred calls behind a no-argument function, chosen by kind. Kind 0 asks
 * CalculatorPlugin.isStillCurrent with the flag, plugin and index and returns its answer; any
 * other kind delivers a hint through the notification manager and returns Unit. receiver and
 * argument are cast according to kind, so they must have the matching types or invoke throws
 * ClassCastException.
 */
package app.disguise;

import app.transport.NexoNativeHint;
import app.transport.NexoNotificationManager;

import com.landevan.pro.calculator.CalculatorPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredAction implements kotlin.jvm.functions.Function0 {
  public final Object receiver;
  public final Object argument;
  public final int index;

  public final int kind;

    public DeferredAction(Object receiver, Object argument, int index,int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
        this.index = index;
    }

  @Override
  public final Object invoke() {
      switch (kind){
          case 0:
              return CalculatorPlugin.isStillCurrent(((AtomicBoolean) receiver), ((CalculatorPlugin) argument), index);
          default:
              ((NexoNotificationManager) receiver).deliver(((NexoNativeHint) argument), index + 1);
              return kotlin.Unit.INSTANCE;
      }
  }
}
