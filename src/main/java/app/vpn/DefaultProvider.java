/*
 * A Kotlin no-argument function whose result is picked by the kind fixed at construction. Kinds
 * not listed fall to the default branch.
 */
package app.vpn;


import android.util.Log;
import app.codec.PigeonCodec;



public final class DefaultProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public DefaultProvider(int kind) {
        this.kind = kind;
    }

    // Returns the value selected by kind.
    @Override
    public final Object invoke() {
        switch (kind) {
         case 0:
            // Kind 0 is the only branch with a side effect: it logs a warning and then returns
            // Unit.
            Log.w("PlacementServicePort", "VPN consent dialog unanswered after 120000ms, treating it as declined");
            return kotlin.Unit.INSTANCE;
         case 1:
            return "";
         case 3:
            return "";
         case 22:
            return null;
         case 23:
            return null;
         case 24:
            return null;
         case 25:
            // Kinds 25 to 28 build a new PigeonCodec on every call, so repeated invokes never
            // return the same instance.
            return new PigeonCodec(0);
         case 26:
            return new PigeonCodec(1);
         case 27:
            return new PigeonCodec(1);
         case 28:
            return new PigeonCodec(2);
         default:
            return 33554432;
        }
    }

    /**
     * The owner argument is ignored; only kind is stored.
     */
    public DefaultProvider(Object owner, int kind) {
        this.kind = kind;
    }
}
