package app.vpn;

/**
 * Expected native methods: name mapped to (parameter types, return type).
 */
public abstract class WgNativeSignatures {
   public static final Object signatures = E9.A_2.g0(new D9.g_2[]{
           new D9.g_2("", new D9.g_2(com.bumptech.glide.d_2.D(new String[]{"java.lang.String", "int", "java.lang.String"}), "int")),
           new D9.g_2("wgTurnOff", new D9.g_2(com.bumptech.glide.d_2.C("int"), "void")),
           new D9.g_2("wgGetSocketV4", new D9.g_2(com.bumptech.glide.d_2.C("int"), "int")),
           new D9.g_2("wgGetSocketV6", new D9.g_2(com.bumptech.glide.d_2.C("int"), "int")),
           new D9.g_2("wgGetConfig", new D9.g_2(com.bumptech.glide.d_2.C("int"), "java.lang.String")),
           new D9.g_2("wgVersion", new D9.g_2(E9.u_2.u, "java.lang.String"))});
}
