/*
 * Replays journaled inbound frames for one session. It loads up to 256 frames for the config's
 * session key, then, under the transport lock, filters and maps them into ReceiptEntry items if
 * the transport still runs that session with a sink attached. Each entry is posted to the main
 * handler as a TaskRunnable. When the entry's receipt id is still present in bufferedEvents, a
 * SessionExpiryCheck is also launched with the stored value.
 */
package app.transport;

import android.util.Log;

import app.messaging.TaskRunnable;

import app.recovery.SwitchCallback;
import kotlin.ResultKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class JournalDrainJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PusherTransport transport;
    public final TransportConfig config;

    public JournalDrainJob(PusherTransport pusherTransport, TransportConfig transportConfig, Continuation continuation) {
        super(2, continuation);
        this.transport = pusherTransport;
        this.config = transportConfig;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((JournalDrainJob) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Makes a new instance with the same transport and config, bound to the given
        // continuation.
        return new JournalDrainJob(this.transport, this.config, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List frames;
        try {
            // Here the field named networkMonitor holds the IngressJournal. The load runs before
            // any lock is taken.
            IngressJournal ingressJournal = this.transport.networkMonitor;
            String sessionKey = this.config.sessionKey;
            frames = ingressJournal.loadFrames(256, sessionKey, false);
        } catch (RuntimeException e) {
            Log.e("GrapheneNativeTransport", "Unable to drain native ingress journal type=".concat(e.getClass().getSimpleName()));
            return Unit.INSTANCE;
        }
        PusherTransport pusherTransport = this.transport;
        TransportConfig transportConfig = this.config;
        Iterable pending;
        // The session check happens after the load. Frames read for a session that was replaced
        // during the load are therefore dropped, and pending becomes empty.
        synchronized (pusherTransport.lock) {
            TransportConfig transportConfig2 = pusherTransport.config;
            // Only replay frames while the same session is still active and a sink is attached.
            if (Intrinsics.areEqual(transportConfig2 != null ? transportConfig2.sessionKey : null, transportConfig.sessionKey) && pusherTransport.sink != null) {
                Sequence sequence = CollectionsKt.asSequence(frames);
                TransportLambda transportLambda = new TransportLambda(pusherTransport, 1);
                Sequence filtered = SequencesKt.filterNot(sequence, transportLambda);
                Sequence constrained = filtered;
                TransportLambda transportLambda2 = new TransportLambda(pusherTransport, 2);
                SwitchCallback switchCallback = new SwitchCallback(transportLambda2, 15);
                // toList forces the lazy sequence here, so both TransportLambda steps run while
                // the lock is held. A frame rejected by the first lambda never reaches the mapping
                // step.
                pending = SequencesKt.toList(SequencesKt.map(constrained, switchCallback));
            } else {
                pending = EmptyList.INSTANCE;
            }
        }
        PusherTransport pusherTransport2 = this.transport;
        TransportConfig transportConfig3 = this.config;
        // Posting and expiry checks run outside the first lock, and each bufferedEvents lookup
        // takes the lock again only briefly.
        for (ReceiptEntry receiptEntry : (Iterable<ReceiptEntry>) pending) {
            String sessionKey2 = transportConfig3.sessionKey;
            pusherTransport2.mainHandler.post(new TaskRunnable(pusherTransport2, sessionKey2, receiptEntry, 18));
            String sessionKey3 = transportConfig3.sessionKey;
            String str = receiptEntry.receiptId;
            Long bufferedAt;
            synchronized (pusherTransport2.lock) {
                bufferedAt = (Long) pusherTransport2.bufferedEvents.get(str);
            }
            // A receipt that is absent from bufferedEvents gets no SessionExpiryCheck, but its
            // entry has already been posted.
            if (bufferedAt != null) {
                long longValue = bufferedAt;
                BuildersKt.launch(pusherTransport2.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SessionExpiryCheck(pusherTransport2, sessionKey3, str, longValue, null));
            }
        }
        return Unit.INSTANCE;
    }
}
