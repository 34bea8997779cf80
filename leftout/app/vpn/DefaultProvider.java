/*
 * Returns a value chosen by the kind fixed at construction, and a() is the only way to get it.
 * Most kinds build a new object on each call. Kinds 9, 13, 14 and 16 return what a companion's
 * serializer() gives. Kinds 2 and 19 throw instead of returning. Any kind not listed, such as 0, 1
 * or 3, falls through to null.
 */
package app.vpn;

import J6.E2_2;
import J6.O2_2;
import J6.e0_2;
import J6.f0_2;
import qa.a0_2;

import java.util.LinkedHashMap;

/**
 * Library kinds moved out of src/main/java/app/vpn/DefaultProvider.java: kind 2 and kinds 19-21 are
 * Compose defaults (LocalLifecycleOwner and other CompositionLocal defaults,
 * androidx.compose.runtime/ui, lifecycle-runtime-compose) and kinds 4-18 kotlinx.serialization
 * serializer providers (org.jetbrains.kotlinx:kotlinx-serialization-core): library code; nothing in the
 * project constructs them.
 */
public final class DefaultProvider {
    /**
     * Read on every call to a(). It is final, so one instance always gives the same kind of
     * result.
     */
    public final int kind;

    public final Object a() {
        switch (kind) {
         case 2:
            throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
         case 4:
            return new qa.E_2(a0_2.a);
         case 5:
            return new qa.E_2(a0_2.a);
         case 6:
            return new qa.E_2(a0_2.a);
         case 7:
            return new qa.E_2(a0_2.a);
         case 8:
            // Kinds 8, 15 and 18 each pair a name with two G1.z_2 built from consecutive numbers;
            // kind 8 uses 11 and 12.
            return new f0_2("BaseDirectory", new G1.z_2(11), new G1.z_2(12));
         case 9:
            return E2_2.Companion.serializer();
         case 10:
            return new qa.c_2(a0_2.a);
         case 11:
            return new qa.E_2(a0_2.a);
         case 12:
            return new qa.E_2(a0_2.a);
         case 13:
            return e0_2.Companion.serializer();
         case 14:
            return O2_2.Companion.serializer();
         case 15:
            return new f0_2("TaskStatus", new G1.z_2(16), new G1.z_2(17));
         case 16:
            return E2_2.Companion.serializer();
         case 17:
            return new qa.E_2(a0_2.a);
         case 18:
            return new f0_2("Updates", new G1.z_2(18), new G1.z_2(19));
         case 19:
            K0.s_2.d("Unexpected call to default provider");
            throw new B1.e_2();
         case 20:
            return new W4.g_2(0);
         case 21:
            return new T0.d_2(new LinkedHashMap<>());
        }
        return null;
    }
}
