package natives;

import android.content.Context;

import app.vpn.NativeCaller;
import app.vpn.NativeSignature;
import app.vpn.TunnelError;
import app.vpn.TunnelException;
import app.vpn.WgNativeSignatures;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the wireguard-go natives: the static methods of the tunnel library's Go backend class,
 * each made callable and checked against WgNativeSignatures before the service may use them.
 */
public final class FileHashes {
    /** The class declaring the wireguard-go natives. */
    public static final String NATIVES_CLASS = "com.wireguard.android.backend.GoBackend";

    private FileHashes() {
    }

    /**
     * Every static method of the natives class by name; each named entry of WgNativeSignatures
     * must be among them with the listed parameter and return types. Any gap is
     * NATIVES_UNAVAILABLE.
     */
    public static NativeCaller nativeCaller(Context context) throws TunnelException {
        Class<?> natives;
        try {
            natives = Class.forName(NATIVES_CLASS, true, context.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new TunnelException(TunnelError.NATIVES_UNAVAILABLE, "wireguard-go natives not found", e);
        }
        LinkedHashMap<String, Method> methods = new LinkedHashMap<>();
        LinkedHashMap<String, NativeSignature> found = new LinkedHashMap<>();
        for (Method method : natives.getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || method.isSynthetic()) {
                continue;
            }
            method.setAccessible(true);
            methods.put(method.getName(), method);
            ArrayList<String> params = new ArrayList<>();
            for (Class<?> type : method.getParameterTypes()) {
                params.add(type.getName());
            }
            found.put(method.getName(), new NativeSignature(method.getName(), params, method.getReturnType().getName(), true));
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) WgNativeSignatures.signatures).entrySet()) {
            String name = (String) entry.getKey();
            if (name.isEmpty()) {
                continue;
            }
            kotlin.Pair shape = (kotlin.Pair) entry.getValue();
            NativeSignature expected = new NativeSignature(name, new ArrayList<>((List<?>) shape.getFirst()), (String) shape.getSecond(), true);
            if (!expected.equals(found.get(name))) {
                throw new TunnelException(TunnelError.NATIVES_UNAVAILABLE, "wireguard-go native " + name + " missing or of another shape", null);
            }
        }
        return new NativeCaller(methods);
    }
}
