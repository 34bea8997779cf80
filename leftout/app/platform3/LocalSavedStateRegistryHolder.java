/*
 * Picks the composition local that supplies the saved-state registry owner. A static initializer
 * looks up the platform accessor by reflection and invokes it. It rejects the accessor if it
 * carries a kotlin Deprecated annotation or returns the wrong type. When the lookup is rejected or
 * throws, a StaticProvidableCompositionLocal built around FallbackLambda(7) is stored instead, so
 * savedStateRegistryOwner is always set once class initialization finishes.
 */
package app.platform3;

import app.camera.imaging.ProvidableCompositionLocal;

import app.camera.imaging.StaticProvidableCompositionLocal;

import app.lambdas.FallbackLambda;

import app.result.CrashReporter;

import app.savedstate.SavedStateRegistryOwner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.Deprecated;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public abstract class LocalSavedStateRegistryHolder {
    public static final ProvidableCompositionLocal savedStateRegistryOwner;

    static {
        Object invoke;
        try {
            ClassLoader classLoader = SavedStateRegistryOwner.class.getClassLoader();
            Intrinsics.checkNotNull(classLoader);
            // This throws if the class or method is absent, and the catch below handles that.
            Method method = classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt").getMethod("getLocalSavedStateRegistryOwner", new Class[0]);
            Annotation[] annotations = method.getAnnotations();
            Intrinsics.checkNotNullExpressionValue(annotations, "getAnnotations(...)");
            int length = annotations.length;
            int index = 0;
            // A deprecated accessor is ignored; otherwise the platform local is used if it has the expected type.
            while (true) {
                if (index < length) {
                    if (!(annotations[index] instanceof Deprecated)) {
                        index++;
                        continue;
                    }
                } else {
                    // The accessor is static, so it is invoked with a null receiver.
                    Object invoke2 = method.invoke(null, new Object[0]);
                    if (invoke2 instanceof ProvidableCompositionLocal) {
                        invoke = invoke2;
                        break;
                    }
                }
                invoke = null;
                break;
            }
        } catch (Throwable e) {
            // A Throwable here becomes a failure value, and the cast below treats that value as
            // absent when it is a Result.Failure.
            invoke = CrashReporter.createFailure(e);
        }
        ProvidableCompositionLocal local = (ProvidableCompositionLocal)(invoke instanceof Result.Failure ? null : invoke);
        if (local == null) {
            FallbackLambda fallback = new FallbackLambda(7);
            local = new StaticProvidableCompositionLocal(fallback);
        }
        savedStateRegistryOwner = local;
    }
}
