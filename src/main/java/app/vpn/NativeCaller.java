/*
 * Calls static methods through reflection by name, using a name-to-Method map supplied at
 * construction. Reflective failures become TunnelException with NATIVES_UNAVAILABLE.
 */
package app.vpn;

import kotlin.collections.MapsKt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;

public final class NativeCaller {
    public final LinkedHashMap invoke;

    public NativeCaller(LinkedHashMap methods) {
        this.invoke = methods;
    }

    public final Object call(String name, Object... args) throws TunnelException {
        TunnelError error = TunnelError.NATIVES_UNAVAILABLE;
        // getValue throws NoSuchElementException for an unknown name, and that exception is not
        // wrapped in TunnelException.
        Method method = (Method) MapsKt.getValue(this.invoke, name);
        try {
            // A null receiver means the method is invoked as static.
            return method.invoke(null, Arrays.copyOf(args, args.length));
        } catch (InvocationTargetException e) {
            // The cause is the exception thrown inside the method, not the reflective wrapper.
            throw new TunnelException(error, name.concat(" threw"), e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new TunnelException(error, name.concat(" is not accessible"), e);
        }
    }
}
