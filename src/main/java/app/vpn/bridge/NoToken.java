package app.vpn.bridge;

/** Token status when there is no session or the session holds no recovery token. */
public final class NoToken implements TokenStatus {
    public static final NoToken INSTANCE = new NoToken();

    private NoToken() {
    }

    @Override
    public String toString() {
        return "NoToken";
    }
}
