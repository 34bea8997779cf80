/*
 * Holds saved-state bookkeeping for an owner and attaches it exactly once, while the owner is
 * still initializing. attach() checks the lifecycle state and the attached flag, dispatches the
 * registry, then adds a lifecycle observer. The remaining fields start empty, with restorable true
 * and restored false.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import callback.IndexedCallback;

import app.vpnprofile.DispatchTask;

import java.util.LinkedHashMap;

import stateowner.SavedStateOwner;

import support.IndexedObject;

public final class SavedStateController {
    public final SavedStateOwner owner;
    public final DispatchTask registry;
    public final IndexedObject legacyProviders;
    public final LinkedHashMap providers;
    public boolean attached;
    public Bundle restoredState;
    public boolean restored;
    public boolean restorable;

    public SavedStateController(SavedStateOwner owner, DispatchTask registry) {
        this.owner = owner;
        this.registry = registry;
        this.legacyProviders = new IndexedObject(19);
        this.providers = new LinkedHashMap();
        this.restorable = true;
    }

    public final void attach() {
        LifecycleOwner owner = this.owner;
        Lifecycle.State state = owner.getLifecycle().getCurrentState();
        // Any lifecycle state past INITIALIZED throws, so attach must run before the owner moves
        // on.
        if (state != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        // A second attach throws, which keeps the observer from being added twice.
        if (attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
        // If either check above throws, nothing is dispatched or observed and attached stays
        // false.
        registry.dispatch();
        owner.getLifecycle().addObserver(new IndexedCallback(this, 2));

        attached = true;
    }
}
