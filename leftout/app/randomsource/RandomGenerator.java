/*
 * nextInt draws from whichever Random the shared RandomSupport.randomProvider supplies.
 */
package app.randomsource;

import java.io.Serializable;

public final class RandomGenerator extends RandomSupport implements Serializable {
   public final int nextInt() {
      return randomProvider.random().nextInt();
   }

   public RandomGenerator() {
      super(0);
   }
}
