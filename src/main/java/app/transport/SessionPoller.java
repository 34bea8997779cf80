/*
 * Coroutine body that reads stored inbound frames for one session from the manager's inactive
 * store. invoke creates a new instance bound to the given continuation and runs it immediately.
 * invokeSuspend first rethrows a failed prior result, then returns the result of loadFrames
 * without suspending.
 */
package app.transport;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionPoller extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountManager manager;
    public final ConfigEntry entry;

    public SessionPoller(final AccountManager manager, final ConfigEntry entry, final Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((SessionPoller)this.create((CoroutineScope)o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new SessionPoller(this.manager, this.entry, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Passes 32, the config's session key and true to loadFrames, and returns its value as the
        // coroutine result.
        result = this.manager.inactiveStore.loadFrames(32, this.entry.config.sessionKey, true);
        return result;
    }
}
