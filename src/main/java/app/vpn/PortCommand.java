package app.vpn;

/**
 * The simple commands under the names PlacementPort sends them by: RELOAD wakes the poll loop
 * after new control-plane credentials, QUERY polls now and answers, STOP asks for a recovery now
 * and answers when it ends.
 */
public final class PortCommand {
    public static final ProviderAction RELOAD = ProviderAction.STOP;
    public static final ProviderAction QUERY = ProviderAction.RESTART;
    public static final ProviderAction STOP = ProviderAction.UPDATE;

    private PortCommand() {
    }
}
