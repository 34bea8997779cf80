package app.vpn;

import app.dispatch.TaggedDelegate;

import androidx.appcompat.widget.ActionBarContextView;

import l2.a0_2;

/**
 * target is cast to ActionBarContextView in b and c and to TaggedDelegate in loadConfig.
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

    /**
     * Returns null when cancelled, when the native call returns a non-String, or when it throws
     * TunnelException.
     */
    public synchronized WgStats loadConfig() {
        if (this.cancelled) {
            return null;
        }
        try {
            Object delegate = ((TaggedDelegate) target).delegate;
            Object result = ((NativeCaller) delegate).invoke("wgGetConfig", Integer.valueOf(configId));
            String str = result instanceof String ? (String) result : null;
            if (str == null) {
                return null;
            }

            return com.bumptech.glide.d_2.J(str);

        } catch (TunnelException unused) {
            return null;
        }
    }
}
