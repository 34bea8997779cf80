/*
 * Exposes `System.currentTimeMillis` as a Kotlin `Function0`: the shared `INSTANCE` returns the
 * current wall-clock time in milliseconds, boxed as a `Long`, on each `invoke`.
 */
package app.vpn;

public final class ElapsedTimeFunction extends kotlin.jvm.internal.FunctionReferenceImpl
  implements kotlin.jvm.functions.Function0 {

  public static final ElapsedTimeFunction INSTANCE = new ElapsedTimeFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

  public ElapsedTimeFunction(int i, Class cls, String str, String str2, int i2) {
    super(i, cls, str, str2, i2);
  }

  @Override
  public final Object invoke() {
    return Long.valueOf(System.currentTimeMillis());
  }
}
