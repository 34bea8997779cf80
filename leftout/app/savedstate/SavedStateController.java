/*
 * Carries saved state between a platform Bundle and the wrapped r4.a_2 object, whose fields are
 * reached directly. performRestore pulls the nested bundle stored under the
 * BundlableSavedStateRegistry key into f and sets g. performSave starts from a copy of f, then
 * writes a fresh saveState() from every BundleSaver in d, and puts the result back under the same
 * key. Restore has to run before the owner reaches STARTED, and only once. Entries that were
 * restored but never supplied again by a saver carry over into the next save.
 */
package app.savedstate;

import D9.Pair;

import S9.Intrinsics;

import android.os.Bundle;

import androidx.lifecycle.n;
import androidx.lifecycle.t_2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SavedStateController {
    public final r4.a_2 impl;
    public final SavedStateProviderRegistry registry;

    public SavedStateController(r4.a_2 impl) {
        this.impl = impl;
        this.registry = new SavedStateProviderRegistry(impl);
    }

    public final void performRestore(Bundle bundle) {
        r4.a_2 controller = this.impl;
        t_2 lifecycleOwner = controller.a;
        // When e is unset, a() runs before the lifecycle state is read.
        if (!controller.e) {
            controller.a();
        }
        // STARTED or any later state fails, so restore can only happen while the owner is still
        // below STARTED.
        if (lifecycleOwner.getLifecycle().b().compareTo(n.STARTED) >= 0) {
            n state = lifecycleOwner.getLifecycle().b();
            throw new IllegalStateException(("performRestore cannot be called when owner is " + state).toString());
        }
        // A second restore after g is set throws instead of overwriting f.
        if (controller.g) {
            throw new IllegalStateException("SavedStateRegistry was already restored.".toString());
        }
        // A null bundle or a missing key leaves f null, so a later save begins from an empty
        // bundle.
        controller.f = (bundle == null || !bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) ? null : com.bumptech.glide.c_2.u("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
        controller.g = true;
    }

    public final void performSave(Bundle outBundle) {
        Pair[] pairs = new Pair[0];
        r4.a_2 controller = this.impl;
        Bundle bundle = Q.f_2.g(Arrays.copyOf(pairs, 0));
        Bundle restored = controller.f;
        // putAll comes before the saver loop, so a saver whose key matches a restored entry
        // replaces that entry.
        if (restored != null) {
            bundle.putAll(restored);
        }
        // Walks d while holding the monitor of c.
        synchronized (controller.c) {
            Iterator it = ((Set<Map.Entry>) controller.d.entrySet()).iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Bundle saved = ((BundleSaver) entry.getValue()).saveState();
                Intrinsics.e(key, "key");
                bundle.putBundle(key, saved);
            }
        }
        // With no restored entries and no savers, outBundle is left untouched.
        if (!bundle.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
        }
    }
}
