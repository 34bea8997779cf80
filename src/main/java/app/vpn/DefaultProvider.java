package app.vpn;

import J6.E2_2;
import J6.O2_2;
import J6.e0_2;
import J6.f0_2;

import android.util.Log;

import java.util.LinkedHashMap;

import qa.a0_2;

public final class DefaultProvider implements R9.a_2 {
    public final int kind;

    public DefaultProvider(int kind) {
        this.kind = kind;
    }

    // Returns the value selected by kind.
    @Override
    public final Object a() {
        switch (kind) {
         case 0:
            Log.w("PlacementServicePort", "VPN consent dialog unanswered after 120000ms, treating it as declined");
            return D9.x_2.a;
         case 1:
            return "";
         case 2:
            throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
         case 3:
            return "";
         case 4:
            return new qa.E_2(a0_2.a);
         case 5:
            return new qa.E_2(a0_2.a);
         case 6:
            return new qa.E_2(a0_2.a);
         case 7:
            return new qa.E_2(a0_2.a);
         case 8:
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
         case 22:
            return null;
         case 23:
            return null;
         case 24:
            return null;
         case 25:
            return new unnamed.f_2(0);
         case 26:
            return new unnamed.f_2(1);
         case 27:
            return new unnamed.f_2(1);
         case 28:
            return new unnamed.f_2(2);
         default:
            return 33554432;
        }
    }

    public DefaultProvider(Object owner, int kind) {
        this.kind = kind;
    }
}
