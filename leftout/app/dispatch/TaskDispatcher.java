package app.dispatch;

import android.hardware.camera2.CameraCharacteristics;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import app.vpn.BridgeLambda;

// Kinds of app.dispatch.TaskDispatcher that copy library code (CameraX stream use cases, androidx.collection, WorkManager,
// Compose inspector, Kotlin Regex, androidx.activity, kotlinx.serialization); nothing in the project constructs them.
/**
 * Runs one of many small tasks picked by taskType; target and argument are cast to whatever that
 * case needs, so a mismatched pair fails with ClassCastException only when a() runs.
 */
public final class TaskDispatcher implements R9.a_2 {
    public final int taskType;
    public final Object target;
    public final Object argument;

    public TaskDispatcher(int taskType, Object target, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Every Throwable, checked ones included, leaves through sneakyThrow unwrapped.
     */
    @Override
    public final Object a() {
        try {
            switch (taskType) {
                case 0: {
                    CameraCharacteristicsHolder holder = (CameraCharacteristicsHolder) target;
                    List outputs = (List) argument;
                    B.o_2 characteristics = holder.characteristicsCompat;
                    // Reading the field makes sure the class is initialised.
                    N.g_2 defaults = StreamUseCaseDefaults.defaultConfig;
                    S9.k_2.e(characteristics, "characteristicsCompat");
                    boolean supported = true;
                    // Below API 33, or when the camera lists no stream use cases, the outputs
                    // count as unsupported; an empty outputs list counts as supported otherwise.
                    if (Build.VERSION.SDK_INT >= 33) {
                        long[] useCases = (long[]) characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
                        if (useCases != null && useCases.length != 0) {
                            HashSet set = new HashSet<>();
                            for (long useCase : useCases) {
                                set.add(useCase);
                            }
                            Iterator iterator = outputs.iterator();
                            // Returns true once every output's use case is in the advertised set;
                            // the first one missing drops out of the loop to false.
                            do {
                                if (!iterator.hasNext()) {
                                    return supported;
                                }
                            } while (set.contains(((N.S0_2) iterator.next()).c.u));
                        }
                    }
                    supported = false;
                    return supported;
                }
                case 10: {
                    o0.H_2 set = (o0.H_2) target;
                    K0.x_2 visitor = (K0.x_2) argument;
                    Object[] elements = set.b;
                    long[] metadata = set.a;
                    // With fewer than two metadata words there is nothing to visit and the visitor
                    // is never called.
                    int lastIndex = metadata.length - 2;
                    // Visit every occupied slot of the packed metadata groups.
                    if (lastIndex >= 0) {
                        int index = 0;
                        while (true) {
                            long slots = metadata[index];
                            // Skips a group only when all eight bytes have the high bit set and
                            // the low bit clear; any other group may hold an element and is
                            // scanned byte by byte.
                            if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
                                // Every group but the last yields 8; the last one yields 7, since
                                // index - lastIndex is then 0 and ~0 >>> 31 is 1.
                                int slotCount = 8 - (~(index - lastIndex) >>> 31);
                                for (int slot = 0; slot < slotCount; slot++) {
                                    // A byte below 128 marks an occupied slot, whose element sits
                                    // at index * 8 + slot; group 2, slot 3 reads elements[19].
                                    if ((0xffL & slots) < 128L) {
                                        visitor.z(elements[(index << 3) + slot]);
                                    }
                                    slots >>= 8;
                                }
                                // Only the last group is scanned with fewer than 8 slots, so this
                                // ends the walk right after it.
                                if (slotCount != 8) {
                                    break;
                                }
                            }
                            if (index == lastIndex) {
                                break;
                            }
                            index++;
                        }
                    }
                    return D9.x_2.a;
                }
                case 11: {
                    BridgeLambda event = (BridgeLambda) target;
                    ConnectivityManager cm = (ConnectivityManager) argument;
                    // Removal and unregistering happen under one lock, so a new registration
                    // cannot slip in between them.
                    synchronized (S4.i_2.b) {
                        Map listeners = S4.i_2.c;
                        listeners.remove(event);
                        // The shared network callback is unregistered only when the last listener
                        // leaves, and its state is reset so the next registration starts over.
                        if (listeners.isEmpty()) {
                            O4.w_2 env = O4.w_2.c();
                            int i = S4.m_2.a;
                            env.getClass();
                            cm.unregisterNetworkCallback(S4.i_2.a);
                            S4.i_2.d = null;
                            S4.i_2.e = false;
                        }
                    }
                    return D9.x_2.a;
                }
                case 12: {
                    T4.c_2 tracker = (T4.c_2) target;
                    T4.a_2 listener = (T4.a_2) argument;
                    U4.e_2 controller = tracker.a;
                    synchronized (controller.c) {
                        // The controller is stopped only when this call removed the listener and
                        // left the list empty; removing an absent listener changes nothing.
                        if (controller.d.remove(listener) && controller.d.isEmpty()) {
                            controller.d();
                        }
                    }
                    return D9.x_2.a;
                }
                case 13: {
                    V0.b_2 inspector = (V0.b_2) target;
                    Object value = argument;
                    K0.r_2 composer = inspector.u;
                    K0.N0_2 table = composer.c;
                    Collection result = E9.u_2.u;
                    if (composer.C) {
                        V0.g_2 location = null;
                        K0.M0_2 reader = table.d();
                        try {
                            int next;
                            // Find the first group or slot holding the value.
                            search:
                            for (int group = 0; group < table.v; group = next) {
                                checkNode:
                                {
                                    if (reader.l(group)) {
                                        Object node = reader.n(group);
                                        if (node != value) {
                                            K0.I0_2 holder;
                                            if (node instanceof K0.I0_2) {
                                                holder = (K0.I0_2) node;
                                            } else {
                                                holder = null;
                                            }
                                            // A match is the value itself or a K0.I0_2 whose field
                                            // a is that value, compared by identity rather than
                                            // equals.
                                            if ((holder != null ? holder.a : null) != value) {
                                                break checkNode;
                                            }
                                        }
                                        location = new V0.g_2(group, null);
                                        break;
                                    }
                                }
                                int[] groups = reader.b;
                                int start = K0.P0_2.c(groups, group);
                                next = group + 1;
                                // Groups hold five ints each, and the fifth int of the next group
                                // marks where this group's slots end; the last group ends at
                                // reader.e instead.
                                int slotCount = (next < reader.c ? groups[next * 5 + 4] : reader.e) - start;
                                int slot = 0;
                                while (slot < slotCount) {
                                    Object entry = reader.h(group, slot);
                                    if (entry != value) {
                                        K0.I0_2 holder;
                                        if (entry instanceof K0.I0_2) {
                                            holder = (K0.I0_2) entry;
                                        } else {
                                            holder = null;
                                        }
                                        if ((holder != null ? holder.a : null) != value) {
                                            slot++;
                                            continue;
                                        }
                                    }
                                    Integer slotIndex = slot;
                                    location = new V0.g_2(group, slotIndex);
                                    break search;
                                }
                            }
                        } finally {
                            // The reader is closed even when the search throws.
                            reader.c();
                        }
                        if (location != null) {
                            int group = location.a;
                            Integer slotIndex = location.b;
                            // Whether or not the value is found, nothing is searched while
                            // composer.C is false and E9.u_2.u is returned.
                            if (composer.C) {
                                K0.M0_2 pathReader = table.d();
                                try {
                                    result = M2.h_2.a0(pathReader, group, slotIndex);
                                } finally {
                                    pathReader.c();
                                }
                            }
                            result = E9.m_2.E0(composer.F(), result);
                        }
                    }
                    return result;
                }
                case 14: {
                    P4.v_2 vv = (P4.v_2) target;
                    UUID id = (UUID) argument;
                    i4.s_2 db = vv.c;
                    S9.k_2.d(db, "getWorkDatabase(...)");
                    db.o(new U2.i_2(16, vv, id));
                    P4.i_2.b(vv.b, vv.c, vv.e);
                    return D9.x_2.a;
                }
                case 15: {
                    P4.v_2 vv = (P4.v_2) target;
                    String tag = (String) argument;
                    WorkDatabase db2 = vv.c;
                    S9.k_2.d(db2, "getWorkDatabase(...)");
                    db2.o(new X4.b_2(db2, tag, vv, 1));
                    P4.i_2.b(vv.b, vv.c, vv.e);
                    return D9.x_2.a;
                }
                case 16: {
                    return ((R9.c_2) target).b((WorkDatabase) argument);
                }
                case 18: {
                    aa.i_2 re = (aa.i_2) target;
                    CharSequence seq = (CharSequence) argument;
                    re.getClass();
                    S9.k_2.e(seq, "input");
                    Matcher nativePattern = re.u.matcher(seq);
                    S9.k_2.d(nativePattern, "matcher(...)");
                    return Ea.d_2.b(nativePattern, 0, seq);
                }
                case 19: {
                    b.d_2 requestControl = (b.d_2) target;
                    b.c_2 player = (b.c_2) argument;
                    // Acts only while this player is still the one the request control holds.
                    if (requestControl.c == player) {
                        requestControl.b();
                    }
                    return D9.x_2.a;
                }
                case 25: {
                    oa.d_2 descriptor = (oa.d_2) target;
                    ra.b_2 request = (ra.b_2) argument;
                    Map map = new LinkedHashMap();
                    request.a.getClass();
                    sa.i_2.h(descriptor, request);
                    int i = 0;
                    int elementsCount = descriptor.f();
                    while (i < elementsCount) {
                        int elementIndex = i++;
                        Iterator it = descriptor.h(elementIndex).iterator();
                        Object obj = null;
                        boolean b2 = false;
                        // Take the alias annotation only when exactly one is present.
                        while (it.hasNext()) {
                            Object prev = it.next();
                            if (prev instanceof ra.f_2) {
                                // More than one alias annotation on an element counts as none,
                                // because obj is cleared while b2 stays true.
                                if (b2) {
                                    obj = null;
                                    break;
                                }
                                obj = prev;
                                b2 = true;
                            }
                        }
                        ra.f_2 aliases = (ra.f_2) (b2 ? obj : null);
                        if (aliases != null) {
                            String[] names = aliases.names();
                            if (names != null) {
                                for (String name : names) {
                                    // Elements of an enum descriptor are called enum values in the
                                    // error text, all others properties.
                                    String typeString = S9.k_2.a(descriptor.e(), oa.f_2.w) ? "enum value" : "property";
                                    // A name that already maps to an element throws, including one
                                    // listed twice on the same element.
                                    if (map.containsKey(name)) {
                                        String message = "The suggested name '" + name + "' for " + typeString + " " + descriptor.g(elementIndex) + " is already one of the names for " + typeString + " " + descriptor.g(((Number) E9.A_2.e0(name, map)).intValue()) + " in " + descriptor;
                                        S9.k_2.e(message, "message");
                                        throw new ma.d_2(message);
                                    }
                                    map.put(name, elementIndex);
                                }
                            }
                        }
                    }
                    // An element set without any aliases returns E9.v_2.u in place of the empty
                    // LinkedHashMap.
                    return map.isEmpty() ? E9.v_2.u : map;
                }
                default:
                    throw new IllegalStateException("Unknown taskType " + taskType);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
