package http;

import java.util.Map;

/**
 * One control-plane HTTP request: method, absolute URL, headers, optional body, and the timeout
 * that bounds both connecting and each read. PollScheduler builds it; the control client's
 * transport (PlatformHandler.sendPlacementRequest) sends it.
 */
public final class HttpRequest {
    public final String method;
    public final String url;
    public final Map headers;
    public final String body;
    public final int timeoutMillis;

    public HttpRequest(String method, String url, Map headers, String body, int timeoutMillis) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public String toString() {
        // Headers and body stay out: they carry the bearer token and the request payload.
        return "HttpRequest(method=" + method + ", url=" + url + ", timeoutMillis=" + timeoutMillis + ")";
    }
}
