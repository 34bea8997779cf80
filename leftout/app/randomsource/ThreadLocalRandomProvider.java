/*
 * Supplies the Random held by randomHolder, getting it with get() and casting it from Object on
 * every call.
 */
package app.randomsource;

import Aa.c_2;
import S9.k_2;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomProvider {
   public final c_2 randomHolder = new c_2(6);

@Override
   public final Random random() {
      Object random = this.randomHolder.get();
      k_2.d(random, "get(...)");
      return (Random)random;
   }
}
