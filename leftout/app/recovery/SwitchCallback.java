package app.recovery;

import D9.x_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import holder.ValueHolder;
import K0.A0_2;
import K0.G0_2;
import K1.q_2;
import L1.g_2;
import L1.i_2;
import L1.r_2;
import L1.s_2;
import O4.G_2;
import format.MessageFormats;
import convert.Converter;
import S2.u0_2;
import S9.v_2;
import U0.B_2;
import U0.w_2;
import da.Z_2;
import java.util.concurrent.CancellationException;
import o0.A_2;
import o0.H_2;
import strings.HashCombiner;
import app.vpn.BridgeLambda;

// Library kinds of the merged class app.recovery.SwitchCallback (Kotlin collection toString, Compose runtime/ui text/saveable,
// WorkManager WorkSpecDao query, androidx.sqlite, kotlinx.coroutines mutex, androidx.webkit); the served libraries provide them,
// the app kinds stay in src/main/java. Kinds 19 (convert.Converter) and 21 (holder.ValueHolder) are unreached: nothing
// constructs them.
public final class SwitchCallback implements R9.c_2 {
    public final Object target;
    public final int kind;

    public SwitchCallback(Object b, int kind) {
            this.kind = kind;
            this.target = b;
    }

    @Override
    public final Object b(Object dispatchParam) { try { switch(this.kind) {
        case 24: { ((la.c_2) this.target).g(null); return x_2.a; }
        case 23: { ((u0_2) this.target).g = (u4.a_2) dispatchParam; return x_2.a; }
        case 21: { return ((ValueHolder) this.target).value; }
        case 19: { return ((Converter) this.target).pressureToSigmoidT((Integer) dispatchParam); }
        case 12: { W4.w_2 dao = (W4.w_2) this.target;
            t4.a_2 connection = (t4.a_2) dispatchParam;
            // Only work rows whose name matches the bound literal are loaded. Column indexes below
            // follow this SELECT order, e.g. 14 is initial_delay and 22 is stop_reason.
            t4.c_2 statement = connection.r0("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN (SELECT work_spec_id FROM workname WHERE name=?)");
            ArrayList list;
            try {
                statement.A(1, "arx.graphene.apk.update");
                o0.e_2 relatedById = new o0.e_2(0);
                o0.e_2 extraById = new o0.e_2(0);
                // First pass collects the ids so the related rows can be loaded in bulk.
                while(statement.l0()) {
                    String id = statement.U(0);
                    // Every id gets an empty list up front, so the lookups in the second pass find
                    // an entry even when no related rows exist.
                    if(!relatedById.containsKey(id)) {
                        relatedById.put(id, new ArrayList<>());
                    }
                    String sameId = statement.U(0);
                    if(!extraById.containsKey(sameId)) {
                        extraById.put(sameId, new ArrayList<>());
                    }
                }
                // Rewinds the cursor so the rows can be read again after the bulk loads fill both
                // maps.
                statement.reset();
                dao.b(connection, relatedById);
                dao.a(connection, extraById);
                list = new ArrayList<>();
                while(statement.l0()) {
                    String id = statement.U(0);
                    G_2 state = a.a_2.V((int) statement.getLong(1));
                    byte[] outputBytes = statement.getBlob(2);
                    O4.i_2 emptyOutput = O4.i_2.b;
                    O4.i_2 output = U9.a_2.u(outputBytes);
                    int runAttemptCount = (int) statement.getLong(3);
                    int generation = (int) statement.getLong(4);
                    long initialDelay = statement.getLong(14);
                    long intervalDuration = statement.getLong(15);
                    long flexDuration = statement.getLong(16);
                    O4.a_2 backoffPolicy = a.a_2.S((int) statement.getLong(17));
                    long backoffDelayDuration = statement.getLong(18);
                    long lastEnqueueTime = statement.getLong(19);
                    int periodCount = (int) statement.getLong(20);
                    long nextScheduleTimeOverride = statement.getLong(21);
                    int stopReason = (int) statement.getLong(22);
                    O4.x_2 networkType = a.a_2.T((int) statement.getLong(5));
                    X4.g_2 networkRequest = a.a_2.m0(statement.getBlob(6));
                    // Any nonzero stored value counts as true.
                    boolean requiresCharging = (int) statement.getLong(7) != 0;
                    boolean requiresDeviceIdle = (int) statement.getLong(8) != 0;
                    boolean requiresBatteryNotLow = (int) statement.getLong(9) != 0;
                    boolean requiresStorageNotLow = (int) statement.getLong(10) != 0;
                    long contentUpdateDelay = statement.getLong(11);
                    long maxContentDelay = statement.getLong(12);
                    LinkedHashSet contentUriTriggers = a.a_2.l(statement.getBlob(13));
                    O4.e_2 constraints = new O4.e_2(networkRequest, networkType, requiresCharging, requiresDeviceIdle,
                            requiresBatteryNotLow, requiresStorageNotLow, contentUpdateDelay, maxContentDelay, contentUriTriggers);
                    List related = (List) E9.A_2.e0(statement.U(0), relatedById);
                    List extra = (List) E9.A_2.e0(statement.U(0), extraById);
                    list.add(new W4.p_2(id, state, output, initialDelay, intervalDuration, flexDuration, constraints,
                            runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, periodCount, generation,
                            nextScheduleTimeOverride, stopReason, related, extra));
                }
            }
            finally {
                // The statement is closed even when reading or mapping a row throws.
                statement.close();
            }
            return list; }
        case 11: { final w_2 observer = (w_2) this.target;
            // Holding observer.g keeps the lazy creation and registration of callbacks atomic with
            // the add below.
            synchronized(observer.g) {
                U0.v_2 scopeMap = observer.i;
                Object scope = scopeMap.b;
                int id = scopeMap.d;
                A_2 callbacks = scopeMap.c;
                // The callbacks set is created and registered under scope only once; later calls
                // reuse it.
                if(callbacks == null) {
                    callbacks = new A_2();
                    scopeMap.c = callbacks;
                    scopeMap.f.m(scope, callbacks);
                }

                scopeMap.c(dispatchParam, id, scope, callbacks);
            }

            return x_2.a; }
        case 10: { T0.e_2 validator = ((T0.d_2) this.target).w;
            // With no validator, every value is accepted.
            return validator != null ? validator.a(dispatchParam) : true; }
        case 9: { ((P.q_2) this.target).k(dispatchParam); return x_2.a; }
        case 8: { g_2 current = (g_2) this.target;
            g_2 command = (g_2) dispatchParam;
            // " > " marks the current command; the others get three spaces so the columns line up.
            StringBuilder builder = MessageFormats.startWith(current == command ? " > " : "   ");
            String description;
            StringBuilder details;
            int cursorPosition;
            if(command instanceof L1.a_2) {
                // Commit and composing commands print only the text length, not the text itself.
                details = new StringBuilder("CommitTextCommand(text.length=");
                L1.a_2 commit = (L1.a_2) command;
                details.append(commit.a.v.length());
                details.append(", newCursorPosition=");
                cursorPosition = commit.b;
                description = HashCombiner.finish(details, cursorPosition, ')');
            }
            else if(!(command instanceof r_2)) {
                if(command instanceof L1.q_2) {
                    description = ((L1.q_2) command).toString();
                }
                else if(command instanceof L1.e_2) {
                    description = ((L1.e_2) command).toString();
                }
                else if(command instanceof L1.f_2) {
                    description = ((L1.f_2) command).toString();
                }
                else if(command instanceof s_2) {
                    description = ((s_2) command).toString();
                }
                else if(command instanceof i_2) {
                    description = "FinishComposingTextCommand()";
                }
                else if(command instanceof L1.d_2) {
                    description = "DeleteAllCommand()";
                }
                else {
                    // An anonymous class has no simple name, hence the placeholder.
                    String simpleName = v_2.a(command.getClass()).c();
                    description = "Unknown EditCommand: ".concat(simpleName == null ? "{anonymous EditCommand}" : simpleName);
                }
            }
            else {
                details = new StringBuilder("SetComposingTextCommand(text.length=");
                r_2 composing = (r_2) command;
                details.append(composing.a.v.length());
                details.append(", newCursorPosition=");
                cursorPosition = composing.b;
                description = HashCombiner.finish(details, cursorPosition, ')');
            }
            return builder.append(description).toString(); }
        case 7: { K1.e_2 resolver = (K1.e_2) this.target;
            q_2 request = (q_2) dispatchParam;
            K1.k_2 fontWeight = request.b;
            int style = request.c;
            int synthesis = request.d;
            Object resourceLoaderKey = request.e;
            // Resolves a copy of the request with its first field set to null and every other
            // field kept.
            return resolver.a(new q_2(null, fontWeight, style, synthesis, resourceLoaderKey)).u; }
        case 6: { H_2 set = (H_2) this.target;
            if(dispatchParam instanceof B_2) {
                ((B_2) dispatchParam).f(4);
            }
            set.a(dispatchParam);
            return x_2.a; }
        case 5: { final G0_2 recomposer = (G0_2) this.target;
            Throwable cause = (Throwable) dispatchParam;
            // The original cause is chained so it survives the cancellation.
            CancellationException cancellation = new CancellationException("Recomposer effect job completed");
            cancellation.initCause(cause);
            synchronized(recomposer.b) {
                Z_2 job = recomposer.c;
                // With a live job, the state moves to ShuttingDown and the job is cancelled.
                // Without one, the cancellation is stored and the state jumps straight to
                // ShutDown.
                if(job != null) {
                    ga.Z_2 stateFlow = recomposer.t;
                    A0_2 newState = A0_2.ShuttingDown;
                    stateFlow.i(null, newState);
                    job.g(cancellation);
                    recomposer.q = null;
                    job.x(new BridgeLambda(4, recomposer, cause));
                }
                else {
                    recomposer.d = cancellation;
                    ga.Z_2 stateFlow = recomposer.t;
                    A0_2 newState = A0_2.ShutDown;
                    stateFlow.i(null, newState);
                }
            }

            return x_2.a;
        }
        case 4: { ((K0.x_2) this.target).y(dispatchParam); return x_2.a; }
        case 3: { E9.f_2 map = (E9.f_2) this.target;
            Map.Entry entry = (Map.Entry) dispatchParam;
            StringBuilder builder = new StringBuilder();
            Object key = entry.getKey();
            // A map holding itself prints "(this Map)" instead of recursing into its own toString.
            StringBuilder withKey = builder.append(key == map ? "(this Map)" : String.valueOf(key)).append('=');
            Object value = entry.getValue();
            return withKey.append(value != map ? String.valueOf(value) : "(this Map)").toString(); }
        // Same guard for a collection that contains itself.
        case 2: { return dispatchParam == (E9.a_2) this.target ? "(this Collection)" : String.valueOf(dispatchParam); }
        default: throw new IllegalStateException();
    }
}catch(Throwable throwable) {
        throw sneakyThrow(throwable);
    }
}

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
