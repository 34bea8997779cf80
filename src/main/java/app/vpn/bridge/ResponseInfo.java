package app.vpn.bridge;

import java.util.Map;

/**
 * One HTTP response of the placement API: status code, headers (names as sent, values joined) and
 * the body text, which may be empty.
 */
public final class ResponseInfo {
    public final int status;
    public final Map headers;
    public final String body;

    public ResponseInfo(int status, Map headers, String body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }
}
