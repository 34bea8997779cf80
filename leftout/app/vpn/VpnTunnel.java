/*
 * Serves several unrelated roles that share six loosely typed fields, and the constructor used
 * decides what each field holds, so a method works only on an instance built for its role. Built
 * from a View, it tracks background tint: the tint setters and the background callbacks fill tint
 * records, then applyBackgroundTint picks one to draw with. Built from a P2.x_2, it is a
 * time-keyed buffer: enqueue copies data into pooled objects grouped by time, and flushDownToSize
 * hands the groups at the queue's head to that output once the size limit is passed. Other methods
 * post to a handler, push a changed value to a player, or forward progress.
 */
package app.vpn;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.v_chat_sdk.v_video_compressor.VVideoCompressorPlugin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import r.k0_2;

/**
 * Library parts moved out of src/main/java/app/vpn/VpnTunnel.java: the View constructor and tint
 * methods are AppCompat's AppCompatBackgroundHelper (androidx.appcompat:appcompat), the
 * P2.x_2 constructor with enqueue/flushDownToSize/setMaxSize/hasRemaining is a media3 reordering
 * queue, postIfAlive media3's HandlerWrapper, updateValue ExoPlayerImpl's audio-session update
 * (androidx.media3), the no-arg and int constructors Compose arrays (androidx.compose,
 * library code), and n/onError/r the v_video_compressor plugin's progress callback, which nothing in the
 * app constructs and whose plugin is absent. Nothing in the project constructs any of them.
 */
public final class VpnTunnel implements V8.m_2 {
    /**
     * Holds the View, the P2.x_2 output, a handler or an id string, depending on the role, and
     * every method reads it by casting.
     */
    public Object sessionName;
    public Object addresses;
    public Object routes;
    public Object dnsServers;
    public Object bypassDns;
    /**
     * In the view role this is the background resource id, or -1 after a drawable is set directly.
     * In the queue role it is the size limit: -1 means no limit and 0 sends all data straight to
     * the output.
     */
    public int mtu;

    // Queues data ordered by time and passes it on once the queue grows past its size limit.
    public void enqueue(long time, O2.y_2 data) {
        ArrayDeque freeGroups = (ArrayDeque) this.routes;
        PriorityQueue pending = (PriorityQueue) this.dnsServers;
        // Data carrying this fixed time value is never queued and goes straight to the output, and
        // so does all data when the limit is 0.
        if (time != -9223372036854775807L) {
            int maxSize = this.mtu;
            if (maxSize != 0) {
                // When the queue already holds the limit, data timed below the group at the
                // queue's head skips the queue. For example, with limit 2 and a head group at time
                // 10, data at time 5 is passed on at once.
                if (maxSize != -1 && pending.size() >= this.mtu) {
                    P2.w_2 head = (P2.w_2) pending.peek();
                    if (time < head.v) {
                        ((P2.x_2) sessionName).a(time, data);
                        return;
                    }
                }
                ArrayDeque freeBuffers = (ArrayDeque) this.addresses;
                O2.y_2 copy;
                // A buffer is reused from the pool that flushDownToSize refills, and a new one is
                // made only when that pool is empty.
                if (freeBuffers.isEmpty()) {
                    copy = new O2.y_2();
                } else {
                    copy = (O2.y_2) freeBuffers.pop();
                }
                // The copy is prepared with J using data.a(), then copy.a() bytes from data.a,
                // starting at data.b, go to the start of copy.a.
                copy.J(data.a());
                System.arraycopy(data.a, data.b, copy.a, 0, copy.a());
                P2.w_2 last = (P2.w_2) this.bypassDns;
                // Data with the same time as the group added last joins that group instead of
                // making a new one.
                if (last != null && time == last.v) {
                    last.u.add(copy);
                    return;
                }
                P2.w_2 group;
                if (freeGroups.isEmpty()) {
                    group = new P2.w_2();
                } else {
                    group = (P2.w_2) freeGroups.pop();
                }
                ArrayList items = group.u;
                // These calls get the conditions that the time is not the fixed value and that the
                // group is empty. flushDownToSize clears each group before pooling it, so a
                // recycled group starts empty.
                eb.g_2.l(time != -9223372036854775807L);
                eb.g_2.x(items.isEmpty());
                group.v = time;
                items.add(copy);
                pending.add(group);
                this.bypassDns = group;
                int limit = this.mtu;
                // Adding a group can push the queue past the limit, so it is flushed back down.
                // With limit 2, adding a third group sends the head group to the output.
                if (limit != -1) {
                    flushDownToSize(limit);
                }
                return;
            }
        }
        ((P2.x_2) sessionName).a(time, data);
    }

    public void applyBackgroundTint() {
        View view = (View) this.sessionName;
        Drawable background = view.getBackground();
        // Nothing happens without a background drawable.
        if (background != null) {
            // When an internal tint exists, the view's own tint list and mode are copied into the
            // reused bypassDns record, which is applied only if at least one of them is set.
            if (this.routes != null) {
                if (this.bypassDns == null) {
                    this.bypassDns = new app.core.O(1);
                }
                app.core.O current = (app.core.O) this.bypassDns;
                current.d = null;
                current.c = false;
                current.e = null;
                current.b = false;
                ColorStateList backgroundTintList = view.getBackgroundTintList();
                if (backgroundTintList != null) {
                    current.c = true;
                    current.d = backgroundTintList;
                }
                PorterDuff.Mode backgroundTintMode = view.getBackgroundTintMode();
                if (backgroundTintMode != null) {
                    current.b = true;
                    current.e = backgroundTintMode;
                }
                if (current.c || current.b) {
                    r.r_2.d(background, current, view.getDrawableState());
                    return;
                }
            }
            // Otherwise the record filled by setBackgroundTintList or setBackgroundTintMode wins
            // over the internal tint from the resource.
            app.core.O tint = (app.core.O) this.dnsServers;
            if (tint != null) {
                r.r_2.d(background, tint, view.getDrawableState());
                return;
            }
            app.core.O internalTint = (app.core.O) this.routes;
            if (internalTint != null) {
                r.r_2.d(background, internalTint, view.getDrawableState());
            }
        }
    }

    // Passes on and recycles the oldest groups until at most the given number remain.
    public void flushDownToSize(int size) {
        PriorityQueue pending = (PriorityQueue) this.dnsServers;
        // Each pass polls the head group, sends every item to the output with the group's time,
        // and returns each item to the buffer pool. With size 0 the queue is drained.
        while (pending.size() > size) {
            P2.w_2 group = (P2.w_2) pending.poll();
            int index = 0;
            ArrayList items;
            while (true) {
                items = group.u;
                if (index >= items.size()) {
                    break;
                }
                ((P2.x_2) sessionName).a(group.v, (O2.y_2) items.get(index));
                ((ArrayDeque) addresses).push((O2.y_2) items.get(index));
                index++;
            }
            // The group is emptied before it goes back to the group pool, because enqueue expects
            // a recycled group to be empty.
            items.clear();
            P2.w_2 last = (P2.w_2) this.bypassDns;
            // If the flushed group has the same time as the last group added, that link is
            // dropped, so later data with this time starts a new group instead of joining a pooled
            // one.
            if (last != null && last.v == group.v) {
                this.bypassDns = null;
            }
            ((ArrayDeque) routes).push(group);
        }
    }

    /**
     * Returns null until setBackgroundTintList or setBackgroundTintMode has created the record.
     */
    public ColorStateList getBackgroundTintList() {
        app.core.O tint = (app.core.O) this.dnsServers;
        if (tint != null) {
            return (ColorStateList) tint.d;
        }
        return null;
    }

    public PorterDuff.Mode getBackgroundTintMode() {
        app.core.O tint = (app.core.O) this.dnsServers;
        if (tint != null) {
            return (PorterDuff.Mode) tint.e;
        }
        return null;
    }

    public boolean hasRemaining() {
        return mtu < ((List) addresses).size() || !((ArrayList) dnsServers).isEmpty();
    }

    public void loadFromAttributes(AttributeSet set, int defStyleAttr) {
        View view = (View) this.sessionName;
        Context context = view.getContext();
        int[] attrs = l.a_2.z;
        h4.b_2 attributes = h4.b_2.O(context, set, attrs, defStyleAttr);
        TypedArray array = (TypedArray) attributes.v;
        View target = (View) this.sessionName;
        l2.T_2.h(target, target.getContext(), attrs, set, (TypedArray) attributes.v, defStyleAttr);
        try {
            // Index 0 holds a background resource id. mtu keeps the id, and the tint list found
            // for it, if any, becomes the internal tint.
            if (array.hasValue(0)) {
                this.mtu = array.getResourceId(0, -1);
                r.r_2 drawables = (r.r_2) this.addresses;
                Context viewContext = view.getContext();
                int resId = this.mtu;
                ColorStateList list;
                // The lookup holds the drawables object's lock, just as onBackgroundResourceSet
                // does.
                synchronized (drawables) {
                    list = drawables.a.f(viewContext, resId);
                }
                if (list != null) {
                    setInternalBackgroundTint(list);
                }
            }
            if (array.hasValue(1)) {
                // The tint list and mode from indexes 1 and 2 go to the view itself, not to the
                // records kept here.
                view.setBackgroundTintList(attributes.B(1));
            }
            if (array.hasValue(2)) {
                view.setBackgroundTintMode(k0_2.c(array.getInt(2, -1), null));
            }
        } finally {
            // R runs in finally, so it happens even when reading an attribute throws.
            attributes.R();
        }
    }

    public void onBackgroundDrawableSet() {
        // A drawable set directly has no resource id, so mtu goes back to -1 and the internal tint
        // is dropped.
        mtu = -1;
        setInternalBackgroundTint(null);
        applyBackgroundTint();
    }

    public void onBackgroundResourceSet(int resId) {
        this.mtu = resId;
        r.r_2 drawables = (r.r_2) this.addresses;
        ColorStateList list;
        // Without a drawable manager, the internal tint is cleared.
        if (drawables != null) {
            Context context = ((View) sessionName).getContext();
            synchronized (drawables) {
                list = drawables.a.f(context, resId);
            }
        } else {
            list = null;
        }
        setInternalBackgroundTint(list);
        applyBackgroundTint();
    }

    // Posts the runnable only while the handler's thread is still running.
    public void postIfAlive(Runnable runnable) {
        O2.J_2 handler = (O2.J_2) this.sessionName;
        // If the looper's thread has ended, the runnable is dropped rather than posted.
        if (!handler.a.getLooper().getThread().isAlive()) {
            return;
        }
        handler.c(runnable);
    }

    public void setInternalBackgroundTint(ColorStateList tint) {
        if (tint != null) {
            // The internal tint record is made on first use and then reused. A null tint removes
            // the record, so applyBackgroundTint can use only the other record.
            if (this.routes == null) {
                this.routes = new app.core.O(1);
            }
            app.core.O internalTint = (app.core.O) this.routes;
            internalTint.d = tint;
            internalTint.c = true;
        } else {
            this.routes = null;
        }
        applyBackgroundTint();
    }

    public void setMaxSize(int size) {
        eb.g_2.x(size >= 0);
        this.mtu = size;
        // The queue is flushed as soon as the limit is stored; setting 0 sends every pending group
        // to the output.
        flushDownToSize(size);
    }

    public void setBackgroundTintList(ColorStateList tint) {
        // The user tint record is made on first use, and applyBackgroundTint prefers it to the
        // internal tint.
        if (this.dnsServers == null) {
            this.dnsServers = new app.core.O(1);
        }
        app.core.O current = (app.core.O) this.dnsServers;
        current.d = tint;
        current.c = true;
        applyBackgroundTint();
    }

    @Override
    public void n(V8.u_2 value) {
        ((kotlin.jvm.internal.Ref.ObjectRef) dnsServers).element = value;
    }

    public void setBackgroundTintMode(PorterDuff.Mode mode) {
        if (this.dnsServers == null) {
            this.dnsServers = new app.core.O(1);
        }
        app.core.O current = (app.core.O) this.dnsServers;
        current.e = mode;
        current.b = true;
        applyBackgroundTint();
    }

    @Override
    public void onError(String error) {
        ((kotlin.jvm.internal.Ref.ObjectRef) bypassDns).element = error;
    }

    // Stores the new value and, when it changed, pushes it to the player.
    public void updateValue(Object value) {
        Object previous = this.bypassDns;
        this.bypassDns = value;
        // Change is detected with equals on the previous value. Only then does y0 run, followed by
        // two q0 calls with targets 1 and 2, and finally an event on player.G.
        if (!previous.equals(value)) {
            T2.B_2 player = ((T2.r_2) routes).u;
            Integer integer = (Integer) value;
            int intValue = integer;
            player.y0();
            player.q0(1, integer, 10);
            player.q0(2, integer, 10);
            player.G.e(21, new T2.t_2(intValue, 1));
        }
    }

    @Override
    public void r(float progress) {
        // Progress is not handled on the calling thread; it is posted to the plugin's main handler
        // along with the id, index and list fields.
        VVideoCompressorPlugin plugin = (VVideoCompressorPlugin) this.routes;
        Handler handler = plugin.mainHandler;
        String id = (String) this.sessionName;
        int index = this.mtu;
        List list = (List) this.addresses;
        handler.post(new V8.B_2(plugin, progress, id, index, list));
    }

    public VpnTunnel(View view) {
        // mtu starts at -1, so no background resource id is recorded yet.
        mtu = -1;
        this.sessionName = view;
        addresses = r.r_2.a();
    }

    /**
     * mtu is -1, so the queue has no size limit until setMaxSize is called.
     */
    public VpnTunnel(P2.x_2 output) {
        this.sessionName = output;
        addresses = new ArrayDeque<>();
        routes = new ArrayDeque<>();
        dnsServers = new PriorityQueue<>();
        mtu = -1;
    }

    /**
     * Builds fixed arrays of 32 entries, and mtu keeps the field default of 0.
     */
    public VpnTunnel() {
        sessionName = new t1.q_2[32];
        addresses = new float[32];
        routes = new byte[32];
        dnsServers = new o0.H_2();
        bypassDns = new o0.H_2();
    }

    /**
     * Leaves every field at its default: null references and an mtu of 0.
     */
    public VpnTunnel(int kind) {}
}
