/*
 * Pairs a Handler with an initially empty, unsynchronized HashMap of callbacks, both set once at
 * construction.
 */
package app.platform;

import android.os.Handler;

import java.util.HashMap;

public final class CallbackRegistry {
   public final HashMap callbacks;
   public final Handler handler;

   public CallbackRegistry(Handler handler) {
      this.handler = handler;
      this.callbacks = new HashMap();
   }
}
