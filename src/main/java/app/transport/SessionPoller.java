package app.transport;

/**
 * Coroutine block that reads frames for the entry's session key; k binds a new instance to the
 * continuation and runs it.
 */
public final class SessionPoller extends J9.i_2 implements R9.e_2 {
    public final AccountManager manager;
    public final ConfigEntry entry;

    public SessionPoller(final AccountManager manager, final ConfigEntry entry, final H9.c_2 continuation) {
        super(2, continuation);
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public final Object k(final Object o, final Object o2) {
        return ((SessionPoller)this.n((H9.c_2)o2, (da.v_2)o)).q(D9.x_2.a);
    }

    @Override
    public final H9.c_2 n(final H9.c_2 continuation, final Object o) {
        return new SessionPoller(this.manager, this.entry, continuation);
    }

    @Override
    public final Object q(Object result) {
        Ea.l_2.S(result);
        // The 32 and true arguments are passed to queryFrames unchanged; the result is returned as
        // is.
        result = this.manager.inactiveStore.queryFrames(32, this.entry.config.sessionKey, true);
        return result;
    }
}
