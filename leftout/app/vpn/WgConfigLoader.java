package app.vpn;

import androidx.appcompat.widget.ActionBarContextView;

import l2.a0_2;

/**
 * Library part moved out of src/main/java/app/vpn/WgConfigLoader.java: a, b and c are AppCompat's
 * ActionBarContextView animator listener (androidx.core ViewPropertyAnimatorListener,
 * androidx.appcompat:appcompat: library code); nothing in the project uses them.
 */
public final class WgConfigLoader implements a0_2 {
    public int configId;
    public boolean cancelled;
    public Object target;

    @Override
    public void a() {
        this.cancelled = true;
    }

    @Override
    public void b() {
        ActionBarContextView.a((ActionBarContextView) this.target);
        this.cancelled = false;
    }

    @Override
    public void c() {
        // After a() and until b(), c does nothing.
        if (this.cancelled) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView) this.target;
        // z is cleared before ActionBarContextView.b runs with configId.
        actionBarContextView.z = null;
        ActionBarContextView.b(actionBarContextView, configId);
    }

}
