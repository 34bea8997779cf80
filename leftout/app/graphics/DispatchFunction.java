package app.graphics;

import app.dispatch.Account;
import app.vpnprofile.DispatchTask;
import android.graphics.RectF;
import K0.A0_2;
import K0.G0_2;
import K0.I0_2;
import K0.y0_2;
import da.Z_2;
import da.g0_2;
import o0.H_2;
import o0.P_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Library kinds moved out of src/main/java/app/graphics/DispatchFunction.java: kinds 1-9 and the
 * Function2 constructor (kind 5) are Compose runtime/ui lambdas, Kotlin stdlib and
 * kotlinx.coroutines internals (androidx.compose, kotlin-stdlib, kotlinx-coroutines-core:
 * library code); nothing in the project constructs them.
 */
public final class DispatchFunction {
    public final int kind;
    public final Object target;

    /**
     * Fixes kind to 5. The argument must also be an S9.l_2, or the cast throws here rather than
     * later.
     */
    public DispatchFunction(kotlin.jvm.functions.Function2 function2) {
        this.kind = 5;
        this.target = (kotlin.jvm.internal.Lambda) function2;
    }

    public final Object k(Object a, Object b) {
        Object obj = null;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object obj2 = this.target;
        switch (this.kind) {
            case 1:
                final RectF rectF = (RectF) a;
                final RectF rectF2 = (RectF) b;
                final c1.c_2 placeholder = d1.E_2.v(rectF);
                final c1.c_2 placeholder2 = d1.E_2.v(rectF2);
                boolean contained;
                switch (((Account) obj2).kind) {
                    case 21:
                        contained = placeholder.e(placeholder2);
                        break;
                    default:
                        // The packed long holds the center as two float bit patterns, x in the
                        // high 32 bits and y in the low 32. For example 0x3F800000_40000000 gives
                        // x = 1.0 and y = 2.0.
                        final long jCenter = placeholder.a();
                        final float fIntBitsToFloat = Float.intBitsToFloat((int) (jCenter >> 32));
                        final float fIntBitsToFloat2 = Float.intBitsToFloat((int) (jCenter & 4294967295L));
                        // Half-open test on the second box's bounds: a center lying exactly on
                        // bound c or d counts as outside.
                        contained = fIntBitsToFloat >= placeholder2.a & fIntBitsToFloat < placeholder2.c & fIntBitsToFloat2 >= placeholder2.b & fIntBitsToFloat2 < placeholder2.d;
                        break;
                }
                return contained;
            case 2:
                S0.l_2 eventCollector = (S0.l_2) obj2;
                ((Integer) a).intValue();
                // These are separate checks, not else-if, so an object of several of these types
                // is handled once per type.
                if (b instanceof K0.j_2) {
                    K0.j_2 node = (K0.j_2) b;
                    H_2 pending = eventCollector.h;
                    // The pending set is created on the first node, so a collector that never sees
                    // a node keeps h null.
                    if (pending == null) {
                        int defaults = P_2.a;
                        pending = new H_2();
                        eventCollector.h = pending;
                    }
                    pending.i(node);
                    eventCollector.f.b(node);
                }
                if (b instanceof I0_2) {
                    eventCollector.d((I0_2) b);
                }
                if (b instanceof y0_2) {
                    ((y0_2) b).d();
                }
                return unit;
            case 3:
                final Set set = (Set) a;
                final U0.g_2 continuationSlot = (U0.g_2) b;
                G0_2 loadingStore = (G0_2) obj2;
                synchronized (loadingStore.b) {
                    // Only states ordered at or after Idle accept the set; in earlier states it is
                    // dropped and nothing is resumed.
                    if (((A0_2) loadingStore.t.getValue()).compareTo(A0_2.Idle) >= 0) {
                        final H_2 nodeSet = loadingStore.g;
                        if (set instanceof M0.h_2) {
                            // Visits the occupied slots of the backing scatter set, eight per metadata word.
                            H_2 scatterSet = ((M0.h_2) set).u;
                            Object[] elements = scatterSet.b;
                            long[] metadata = scatterSet.a;
                            int lastGroup = metadata.length - 2;
                            if (lastGroup >= 0) {
                                int group = 0;
                                while (true) {
                                    long word = metadata[group];
                                    // The word is skipped when every byte has its top bit set and
                                    // its lowest bit clear. An occupied byte is below 128, so one
                                    // occupied slot makes the test fail and the group is scanned.
                                    if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                        // Gives 8 for every group before lastGroup and 7 for
                                        // lastGroup itself. For metadata of length 4, lastGroup is
                                        // 2, so groups 0 and 1 scan 8 slots, group 2 scans 7, and
                                        // the scan then stops.
                                        int slots = 8 - (~(group - lastGroup) >>> 31);
                                        for (int slot = 0; slot < slots; slot++) {
                                            if ((word & 0xffL) < 128L) {
                                                // Slot index is group * 8 + slot; group 2, slot 3
                                                // reads element 19.
                                                Object element = elements[(group << 3) + slot];
                                                // U0.B_2 elements are added only when e(1) accepts
                                                // them; any other element is added as is.
                                                if (!(element instanceof U0.B_2) || ((U0.B_2) element).e(1)) {
                                                    nodeSet.a(element);
                                                }
                                            }
                                            word >>= 8;
                                        }
                                        if (slots != 8) {
                                            break;
                                        }
                                    }
                                    if (group == lastGroup) {
                                        break;
                                    }
                                    group++;
                                }
                            }
                        } else {
                            for (final Object obj3 : set) {
                                if (!(obj3 instanceof U0.B_2) || ((U0.B_2) obj3).e(1)) {
                                    nodeSet.a(obj3);
                                }
                            }
                        }
                        // The continuation is taken under the lock and resumed only after the lock
                        // is released, so resumed code never runs while holding loadingStore.b.
                        obj = loadingStore.t();
                    }
                }
                if (obj != null) {
                    ((da.g_2) obj).resumeWith(unit);
                }
                return unit;
            case 4:
                final Set set2 = (Set) a;
                U0.g_2 continuationSlot2 = (U0.g_2) b;
                fa.u_2 ingressQueue = (fa.e_2) obj2;
                if (set2 instanceof M0.h_2) {
                    // Visits the occupied slots of the backing scatter set, eight per metadata word.
                    H_2 scatterSet = ((M0.h_2) set2).u;
                    Object[] elements = scatterSet.b;
                    long[] metadata = scatterSet.a;
                    int lastGroup = metadata.length - 2;
                    if (lastGroup >= 0) {
                        int group = 0;
                        while (true) {
                            long word = metadata[group];
                            if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                int slots = 8 - (~(group - lastGroup) >>> 31);
                                for (int slot = 0; slot < slots; slot++) {
                                    if ((word & 0xffL) < 128L) {
                                        Object element = elements[(group << 3) + slot];
                                        // The first element that qualifies passes the whole set to
                                        // the queue, once; a set with no qualifying element, or an
                                        // empty set, queues nothing.
                                        if (!(element instanceof U0.B_2) || ((U0.B_2) element).e(4)) {
                                            ingressQueue.f(set2);
                                            return unit;
                                        }
                                    }
                                    word >>= 8;
                                }
                                if (slots != 8) {
                                    break;
                                }
                            }
                            if (group == lastGroup) {
                                break;
                            }
                            group++;
                        }
                    }
                    return unit;
                }
                for (final Object obj4 : set2) {
                    if (!(obj4 instanceof U0.B_2) || ((U0.B_2) obj4).e(4)) {
                        ingressQueue.f(set2);
                        return unit;
                    }
                }
                return unit;
            case 5:
                final T0.a_2 stateBundle = (T0.a_2) a;
                final List list = (List) ((kotlin.jvm.functions.Function2) obj2).k(stateBundle, b);
                // An empty result returns null, not an empty list.
                if (list.isEmpty()) {
                    return null;
                }
                int size = list.size();
                int i25 = 0;
                while (i25 < size) {
                    final Object obj5 = list.get(i25);
                    // Null items are never validated, and without a validator every item passes.
                    if (obj5 != null) {
                        final T0.e_2 validator = stateBundle.v;
                        if (validator != null && !validator.a(obj5)) {
                            // The message carries the index of the first rejected item; no copy is
                            // returned once any item fails.
                            throw new IllegalArgumentException(("item at index " + i25 + " can't be saved: " + obj5).toString());
                        }
                    }
                    i25++;
                }
                // The caller gets a new list, not the one the wrapped function produced.
                return new ArrayList(list);
            case 6:
                Set obj6 = (Set) a;
                final U0.g_2 continuationSlot3 = (U0.g_2) b;
                U0.w_2 broadcaster = (U0.w_2) obj2;
                AtomicReference atomicReference = broadcaster.b;
                // Lock-free merge of the incoming set into whatever is pending: null stores the
                // set as is, a Set or a List is merged with it, and any other value is an error.
                while (true) {
                    final Object obj7 = atomicReference.get();
                    Collection collection;
                    if (obj7 == null) {
                        collection = (Collection) obj6;
                    } else if (obj7 instanceof Set) {
                        collection = kotlin.collections.CollectionsKt.listOf(new Set[]{(Set) obj7, obj6});
                    } else {
                        if (!(obj7 instanceof List)) {
                            K0.s_2.d("Unexpected notification");
                            throw new B1.e_2();
                        }
                        collection = E9.m_2.E0(kotlin.collections.CollectionsKt.listOf(obj6), (Collection) obj7);
                    }
                    // Repeats the swap only while the reference still holds obj7. Once another
                    // thread changes it, the outer loop rebuilds the merged value from the new
                    // one, so no pending notification is lost.
                    do {
                        if (atomicReference.compareAndSet(obj7, collection)) {
                            // Only the thread whose swap succeeds checks b() and may schedule
                            // delivery, so one merge posts at most one DispatchTask.
                            if (broadcaster.b()) {
                                ((kotlin.jvm.functions.Function1) broadcaster.a).b(new DispatchTask(broadcaster, 13));
                            }
                            return unit;
                        }
                    } while (atomicReference.get() == obj7);
                }
            case 7:
                final CharSequence charSequence = (CharSequence) a;
                final int r8 = ((Integer) b).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                final char[] cArr = (char[]) obj2;
                int i26 = aa.k_2.y0(charSequence, cArr, r8, false);
                // A single char delimiter always has length 1; a negative index from y0 means no
                // match and yields null.
                if (i26 >= 0) {
                    return new kotlin.Pair(Integer.valueOf(i26), 1);
                }
                return null;
            case 8:
                final CharSequence charSequence2 = (CharSequence) a;
                final int r82 = ((Integer) b).intValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence2, "$this$DelimitedRangesSequence");
                final List list2 = (List) obj2;
                int i3 = 0;
                // With one delimiter the search is delegated to x0 and the match length is that
                // string's length.
                if (list2.size() == 1) {
                    final String str = (String) E9.m_2.F0(list2);
                    int iX0 = aa.k_2.x0(charSequence2, str, r82, false, 4);
                    if (iX0 >= 0) {
                        return new kotlin.Pair(Integer.valueOf(iX0), str.length());
                    }
                } else {
                    // A negative start is clamped to 0.
                    if (r82 >= 0) {
                        i3 = r82;
                    }
                    final X9.b_2 request = new X9.d_2(i3, charSequence2.length(), 1);
                    final int i27 = request.w;
                    final int i28 = request.v;
                    if (charSequence2 instanceof String) {
                        // Nothing is tried when the range is empty for its step direction: a
                        // positive step with start past the end, or a negative step with the end
                        // above the start.
                        if ((i27 <= 0 || i3 > i28) && (i27 >= 0 || i28 > i3)) {
                            return null;
                        }
                        // At each position the delimiters are tried in list order and the first
                        // one the region test accepts wins, so list order decides between
                        // delimiters matching at the same position.
                        while (true) {
                            Iterator it = list2.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    obj = null;
                                    break;
                                }
                                final Object next = it.next();
                                final String str2 = (String) next;
                                if (aa.r_2.e0(0, i3, str2.length(), str2, (String) charSequence2, false)) {
                                    obj = next;
                                    break;
                                }
                            }
                            final String str3 = (String) obj;
                            if (str3 != null) {
                                return new kotlin.Pair(Integer.valueOf(i3), str3.length());
                            }
                            // The position equal to v is still tried before giving up.
                            if (i3 == i28) {
                                return null;
                            }
                            i3 += i27;
                        }
                    } else if ((i27 <= 0 || i3 > i28) && (i27 >= 0 || i28 > i3)) {
                        return null;
                    } else {
                        while (true) {
                            Iterator it2 = list2.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    obj = null;
                                    break;
                                }
                                final Object next2 = it2.next();
                                final String str4 = (String) next2;
                                if (aa.k_2.E0(str4, 0, charSequence2, i3, str4.length(), false)) {
                                    obj = next2;
                                    break;
                                }
                            }
                            final String str5 = (String) obj;
                            if (str5 != null) {
                                return new kotlin.Pair(Integer.valueOf(i3), str5.length());
                            }
                            if (i3 == i28) {
                                return null;
                            }
                            i3 += i27;
                        }
                    }
                }
                return null;
            case 9:
                final ha.y_2 flowHolder = (ha.y_2) obj2;
                int i29 = ((Integer) a).intValue();
                final H9.f_2 coroutineElement = (H9.f_2) b;
                H9.g_2 key = coroutineElement.getKey();
                final H9.f_2 coroutineElementH = flowHolder.y.H(key);
                // For the job element, the element from this context must lead back to the
                // collector's own job after skipping scope coroutines; otherwise the emission came
                // from a different coroutine and is rejected.
                if (key == da.s_2.v) {
                    final Z_2 parentJob = (Z_2) coroutineElementH;
                    Z_2 parentJob2 = (Z_2) coroutineElement;
                    // Walks up the parent chain, skipping scope coroutines, to the emitting job.
                    while (parentJob2 != null) {
                        if (parentJob2 == parentJob || !(parentJob2 instanceof ia.q_2)) {
                            obj = parentJob2;
                            break;
                        }
                        ia.q_2 emitterNode = (ia.q_2) parentJob2;
                        final da.j_2 coroutineNode = (da.j_2) g0_2.v.get(emitterNode);
                        if (coroutineNode != null) {
                            parentJob2 = coroutineNode.getParent();
                            continue;
                        }
                        parentJob2 = null;
                    }
                    if (obj != parentJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + obj + ", expected child of " + parentJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                    }
                    // The job counts as a match only when the collector's context holds one.
                    if (parentJob != null) {
                        i29++;
                    }
                } else if (coroutineElement != coroutineElementH) {
                    // Integer.MIN_VALUE keeps the count far below zero, so later increments cannot
                    // make a mismatched context look matching.
                    i29 = Integer.MIN_VALUE;
                } else {
                    i29++;
                }
                return i29;
        }
        return null;
    }
}
