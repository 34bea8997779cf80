/*
 * Chooses one RandomProvider for the whole process when the class is initialized:
 * ThreadLocalRandomProvider if N9.a_2.a is non-null and below 34, otherwise W9.a_2.
 */
package app.randomsource;

public abstract class RandomSupport {
   /**
    * This instance is built before randomProvider is assigned, which works because the constructor
    * never reads it.
    */
   public static final RandomGenerator defaultInstance = new RandomGenerator();
   public static final RandomProvider randomProvider;

   static {
      Integer sdkInt = N9.a_2.a;
      RandomProvider provider;
      if (sdkInt != null && sdkInt < 34) {
         provider = new ThreadLocalRandomProvider();
      } else {
         provider = new W9.a_2();
      }

      randomProvider = provider;
   }

   public RandomSupport() {
   }

   public RandomSupport(int ignored) {
   }
}
