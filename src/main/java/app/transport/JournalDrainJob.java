package app.transport;

import android.util.Log;

import app.messaging.TaskRunnable;

import B6.SwitchCallback;

/**
 * Replays stored inbound frames for one session to the attached sink, and schedules expiry checks
 * for frames still buffered.
 */
public final class JournalDrainJob extends J9.i_2 implements R9.e_2 {
    public final PusherTransport transport;
    public final TransportConfig config;

    public JournalDrainJob(PusherTransport pusherTransport, TransportConfig transportConfig, H9.c_2 continuation) {
        super(2, continuation);
        this.transport = pusherTransport;
        this.config = transportConfig;
    }

    @Override
    public final Object k(Object scope, Object continuation) {
        da.v_2 coroutineScope = (da.v_2) scope;
        return ((JournalDrainJob) n((H9.c_2) continuation, coroutineScope)).q(D9.x_2.a);
    }

    @Override
    public final H9.c_2 n(H9.c_2 continuation, Object value) {
        return new JournalDrainJob(this.transport, this.config, continuation);
    }

    @Override
    public final Object q(Object result) {
        Ea.l_2.S(result);
        F9.c_2 frames;
        try {
            IngressJournal ingressJournal = this.transport.networkMonitor;
            String sessionKey = this.config.sessionKey;
            // At most 256 frames are loaded per drain.
            frames = ingressJournal.loadFrames(256, sessionKey, false);
        } catch (RuntimeException e) {
            Log.e("GrapheneNativeTransport", "Unable to drain native ingress journal type=".concat(e.getClass().getSimpleName()));
            // If the journal cannot be read, the drain ends with nothing replayed.
            return D9.x_2.a;
        }
        PusherTransport pusherTransport = this.transport;
        TransportConfig transportConfig = this.config;
        Iterable pending;
        synchronized (pusherTransport.lock) {
            TransportConfig transportConfig2 = pusherTransport.config;
            // Only replay frames while the same session is still active and a sink is attached.
            if (S9.k_2.a(transportConfig2 != null ? transportConfig2.sessionKey : null, transportConfig.sessionKey) && pusherTransport.sink != null) {
                E9.s_2 sequence = E9.m_2.j0(frames);
                TransportLambda transportLambda = new TransportLambda(pusherTransport, 1);
                Z9.f_2 filtered = new Z9.f_2(sequence, false, transportLambda);
                Z9.g_2 constrained = (Object) filtered instanceof Z9.c_2 ? ((Z9.c_2) (Object) filtered).take() : new Z9.m_2(filtered);
                TransportLambda transportLambda2 = new TransportLambda(pusherTransport, 2);
                SwitchCallback switchCallback = new SwitchCallback(transportLambda2, 15);
                pending = Z9.i_2.d0(new O9.i_2(2, switchCallback, constrained));
            } else {
                // The session changed or no sink is attached, so nothing is replayed.
                pending = E9.u_2.u;
            }
        }
        PusherTransport pusherTransport2 = this.transport;
        TransportConfig transportConfig3 = this.config;
        // Delivery and expiry scheduling happen outside the lock; each entry takes the lock only
        // briefly to read its timestamp.
        for (ReceiptEntry receiptEntry : (Iterable<ReceiptEntry>) pending) {
            String sessionKey2 = transportConfig3.sessionKey;
            // Each frame is handed to the main handler rather than delivered on this thread.
            pusherTransport2.mainHandler.post(new TaskRunnable(pusherTransport2, sessionKey2, receiptEntry, 18));
            String sessionKey3 = transportConfig3.sessionKey;
            String str = receiptEntry.receiptId;
            Long bufferedAt;
            synchronized (pusherTransport2.lock) {
                bufferedAt = (Long) pusherTransport2.bufferedEvents.get(str);
            }
            // Entries no longer in bufferedEvents get no expiry check.
            if (bufferedAt != null) {
                long longValue = bufferedAt;
                da.x_2.v(pusherTransport2.scope, null, null, new SessionExpiryCheck(pusherTransport2, sessionKey3, str, longValue, null), 3);
            }
        }
        return D9.x_2.a;
    }
}
