package app.vpn.bridge;

import java.util.Map;

/**
 * A control-plane answer body that carries a placement snapshot (the decoded JSON object), as the
 * recovery POST returns it; the placement fetcher applies it.
 */
public final class Reply {
    public final Map body;

    public Reply(Map body) {
        this.body = body;
    }

    /** Holds a recovery token, so nothing of it is printed. */
    @Override
    public String toString() {
        return "Reply";
    }
}
