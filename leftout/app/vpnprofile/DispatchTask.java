package app.vpnprofile;

import D9.x_2;

import S9.k_2;

import K0.A0_2;
import K0.G0_2;
import K0.m0_2;
import N.D_2;
import P4.o_2;
import P4.v_2;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.O;
import androidx.lifecycle.Z_2;
import androidx.work.impl.WorkDatabase;
import d1.E_2;
import d1.m_2;
import f.s_2;
import f.u_2;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import o0.H_2;
import qa.N_2;
import app.util.StringOutlines;

// Library kinds of the merged class app.vpnprofile.DispatchTask (Compose, WorkManager, lifecycle, share_plus,
// kotlinx.serialization, SQLite); the served libraries provide them, the app kinds stay in src/main/java.
public final class DispatchTask implements R9.a_2 {
    public final int kind;
    public final Object payload;

    public DispatchTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The long argument is never read; this constructor only fixes kind 7 for an E_2 payload.
     */
    public DispatchTask(E_2 config, long ignored) {
        this.kind = 7;
        this.payload = config;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 4:
                return k_2.h((Object[]) this.payload);
            case 5: {
                // maps the four known ordinals to 0..3
                int result = 0;
                // Any ordinal above 3 throws B1.e_2 instead of returning a value.
                int ordinal = ((I.a_2) this.payload).a().ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            result = 3;
                            if (ordinal != 3) {
                                throw new B1.e_2();
                            }
                        } else {
                            result = 2;
                        }
                    } else {
                        result = 1;
                    }
                }
                return Integer.valueOf(result);
            }
            case 6: {
                G0_2 recomposer = (G0_2) this.payload;
                da.f_2 awaiter;
                // The awaiter is taken and the state checked under recomposer.b so both reflect
                // one moment.
                synchronized (recomposer.b) {
                    awaiter = recomposer.t();
                    // A state ordered at or below ShuttingDown means no frame will come, so the
                    // caller gets a cancellation carrying the recorded cause.
                    if (((A0_2) recomposer.t.getValue()).compareTo(A0_2.ShuttingDown) <= 0) {
                        Throwable cause = recomposer.d;
                        CancellationException cancellationException = new CancellationException("Recomposer shutdown; frame clock awaiter will never resume");
                        cancellationException.initCause(cause);
                        throw cancellationException;
                    }
                }
                // This resume runs after the synchronized block, so the continuation never runs
                // while recomposer.b is held.
                if (awaiter != null) {
                    ((da.g_2) awaiter).resumeWith(x_2.a);
                }
                return x_2.a;
            }
            case 7:
                return ((m_2) ((E_2) this.payload)).g;
            case 8: {
                o_2 continuation = (o_2) this.payload;
                String tag = X4.c_2.a;
                v_2 workManager = continuation.a;
                // There is a cycle when any id in continuation.d also appears in the set o_2.R
                // returns.
                HashSet visited = new HashSet();
                visited.addAll(continuation.d);
                HashSet prerequisites = o_2.R(continuation);
                Iterator it = visited.iterator();
                int hasCycles;
                while (true) {
                    if (!it.hasNext()) {
                        visited.removeAll(continuation.d);
                        hasCycles = 0;
                        break;
                    }
                    if (prerequisites.contains((String) it.next())) {
                        hasCycles = 1;
                        break;
                    }
                }
                if (hasCycles != 0) {
                    throw new IllegalStateException("WorkContinuation has cycles (" + continuation + ")");
                }
                WorkDatabase workDatabase = workManager.c;
                O4.b_2 configuration = workManager.b;
                // Enqueueing and the scheduling decision commit together; if either throws,
                // endTransaction runs without success and nothing is kept.
                workDatabase.beginTransaction();
                boolean needsScheduling;
                try {
                    X4.h_2.b(workDatabase, configuration, continuation);
                    needsScheduling = X4.c_2.a(continuation);
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                // Scheduling runs only after the transaction has ended, and only when X4.c_2.a
                // asked for it.
                if (needsScheduling) {
                    P4.i_2.b(configuration, workManager.c, workManager.e);
                }
                return x_2.a;
            }
            case 9: {
                Q1.b_2 holder = (Q1.b_2) this.payload;
                m0_2 state = holder.w;
                // Both the fixed sentinel and values for which c1.e_2.e holds give null.
                if (((c1.e_2) state.getValue()).a == 9205357640488583168L || c1.e_2.e(((c1.e_2) state.getValue()).a)) {
                    return null;
                }
                m_2 target = holder.u;
                long packed = ((c1.e_2) state.getValue()).a;
                return target.g;
            }
            case 11: {
                T0.a_2 entry = (T0.a_2) this.payload;
                T0.i_2 saver = entry.u;
                Object value = entry.x;
                // A null value throws instead of being passed to the saver.
                if (value != null) {
                    return saver.m(entry, value);
                }
                throw new IllegalArgumentException("Value should be initialized");
            }
            case 12: {
                T0.h_2 registryHolder = (T0.h_2) this.payload;
                Bundle bundle = Q.f_2.g(Arrays.copyOf(new D9.g_2[0], 0));
                registryHolder.v.b(bundle);
                // An empty Bundle is returned as null.
                return !bundle.isEmpty() ? bundle : null;
            }
            case 13: {
                U0.w_2 observer = (U0.w_2) this.payload;
                // hands every changed element to its scope's callback, repeating while more changes are pending
                do {
                    synchronized (observer.g) {
                        // The c flag keeps a second pass from starting on this observer while one
                        // is running.
                        if (!observer.c) {
                            observer.c = true;
                            try {
                                M0.e_2 scopes = observer.f;
                                Object[] entries = scopes.u;
                                int count = scopes.w;
                                int index = 0;
                                while (index < count) {
                                    U0.v_2 scope = (U0.v_2) entries[index];
                                    H_2 changed = scope.g;
                                    R9.c_2 callback = scope.a_3;
                                    Object[] elements = changed.b;
                                    long[] metadata = changed.a;
                                    // With fewer than two metadata words, last is negative and
                                    // nothing is scanned.
                                    int last = metadata.length - 2;
                                    if (last >= 0) {
                                        int group = 0;
                                        while (true) {
                                            long slots = metadata[group];
                                            // the group holds at least one full slot
                                            if (((((~slots) << 7) & slots) & (-9187201950435737472L)) != (-9187201950435737472L)) {
                                                // For group < last, ~(group - last) is non-negative,
                                                // so this gives 8; at group == last it is ~0 = -1,
                                                // whose top bit gives 7.
                                                int slotCount = 8 - ((~(group - last)) >>> 31);
                                                for (int slot = 0; slot < slotCount; slot++) {
                                                    // A control byte below 128 marks a full slot, and
                                                    // its element sits at group * 8 + slot.
                                                    if ((slots & 255) < 128) {
                                                        callback.b(elements[(group << 3) + slot]);
                                                    }
                                                    slots >>= 8;
                                                }
                                                // Only the last group has fewer than 8 slots, so the
                                                // scan ends here.
                                                if (slotCount != 8) {
                                                    break;
                                                }
                                            }
                                            if (group != last) {
                                                group++;
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    changed.b();
                                    index++;
                                }
                            } catch (Throwable th) {
                                observer.c = false;
                                throw th;
                            }
                            observer.c = false;
                        }
                    }
                } while (observer.b());
                return x_2.a;
            }
            case 15:
                return O.g((Z_2) this.payload);
            case 17: {
                d9.a_2 share = (d9.a_2) this.payload;
                Context context = share.b;
                if (context == null) {
                    context = share.a;
                }
                // share.b is preferred, and share.a is used only when share.b is null.
                return StringOutlines.join(context.getPackageName(), ".flutter.share_provider");
            }
            case 18:
                return new s_2((u_2) this.payload);
            case 19:
                return (c5.a_2) this.payload;
            case 20:
                return n1.c_2.s((ContentResolver) this.payload);
            case 21:
                return ((h4.J_2) this.payload).e(":memory:");
            case 25:
                return ((D_2) ((io.flutter.view.k_2) this.payload).u).r(34);
            case 26: {
                oa.e_2 descriptor = (oa.e_2) this.payload;
                return N_2.c(descriptor, descriptor.j);
            }
            case 27: {
                LifecycleOwner owner = (p4.f_2) this.payload;
                owner.getLifecycle().a(new p4.a_2(owner, 0));
                return x_2.a;
            }
            default:
                throw new IllegalStateException();
        }
    }
}
