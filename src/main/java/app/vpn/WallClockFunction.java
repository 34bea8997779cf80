/*
 * Wraps `System.currentTimeMillis` as a Kotlin `Function0`; the shared `INSTANCE` returns the
 * current time in milliseconds, boxed as a `Long`, on every `invoke`.
 */
package app.vpn;

public final class WallClockFunction extends kotlin.jvm.internal.FunctionReferenceImpl 
  implements kotlin.jvm.functions.Function0 {

  public static final WallClockFunction INSTANCE = new WallClockFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

  public WallClockFunction(int i, Class cls, String str, String str2, int i2) {
    super(i, cls, str, str2, i2);
  }

  @Override
  public final Object invoke() {
    return Long.valueOf(System.currentTimeMillis());
  }
}
