package app.graphics;

import R9.a_2;

import S9.i_2;

public final class CurrentTimeRefA extends i_2 implements a_2 {
    /**
     * Shared function reference to System.currentTimeMillis. Each call returns the current
     * wall-clock time as a boxed Long.
     */
    public static final CurrentTimeRefA INSTANCE = new CurrentTimeRefA(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeRefA(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object a() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
