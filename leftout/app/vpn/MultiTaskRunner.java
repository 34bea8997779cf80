package app.vpn;

import app.maps.MutableKeyMap;
import app.saveable.RegistryDisposable;
import app.saveable.StateHolder;
import app.saveable.StateRegistry;

/**
 * Library kind moved out of src/main/java/app/vpn/MultiTaskRunner.java: kind 2 is Compose's
 * SaveableStateHolderImpl registry lambda (androidx.compose.runtime:runtime-saveable, library code);
 * nothing in the project constructs it.
 */
public final class MultiTaskRunner {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public final Object handle(Object p0) {
            switch (this.kind) {
                case 2: {
                    StateHolder holder = (StateHolder) this.first;
                    StateRegistry registry = (StateRegistry) this.third;
                    Object key = this.second;
                    MutableKeyMap registries = holder.registries;
                    // Each key may hold only one registry at a time.
                    if (registries.containsKey(key)) {
                        throw new IllegalArgumentException("Key " + key + " was used multiple times ");
                    }
                    // Saved state for the key is dropped once a registry claims it.
                    holder.savedStates.remove(key);
                    registries.set(key, registry);
                    return new RegistryDisposable(holder, key, registry, 0);
                }
            }
            return null;
    }
}
