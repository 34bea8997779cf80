package lifecycle.compose;

import D9.i_2;

import Ea.l_2;

import K0.f1_2;
import K0.v0;

import app.vpn.DefaultProvider;

import androidx.lifecycle.t_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Composition local for the lifecycle owner, taken from the Compose UI platform when it offers
 * one and built from a default provider otherwise.
 */
public abstract class LifecycleOwnerLocal {
   /**
    * Falls back to the default provider whenever the platform getter is missing, annotated,
    * failing or not returning a v0.
    */
   public static final v0 lifecycleOwner;

   static {
      Object result;
      try {
         // Loads the platform class through t_2's class loader so that the lookup works when these
         // classes come from another loader.
         ClassLoader classLoader = t_2.class.getClassLoader();
         Method getter = classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
               .getMethod("getLocalLifecycleOwner");
         // The platform local is skipped when its getter carries a D9.a_2 annotation
         boolean marked = false;
         for (Annotation annotation : getter.getAnnotations()) {
            if (annotation instanceof D9.a_2) {
               marked = true;
               break;
            }
         }

         result = null;
         if (!marked) {
            // The getter is static, so it is invoked with no receiver.
            Object value = getter.invoke(null);
            if (value instanceof v0) {
               result = value;
            }
         }
      } catch (Throwable e) {
         result = l_2.q(e);
      }

      // An i_2 result counts the same as null or a non-v0 value, and the default provider is used.
      v0 local = (v0)(result instanceof i_2 ? null : result);
      if (local == null) {
         local = new f1_2(new DefaultProvider(2));
      }

      lifecycleOwner = local;
   }
}
