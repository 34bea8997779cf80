/*
 * Sends one HTTP placement request and returns its status code, lower-cased response headers and
 * body text as a KeySchemeBuilder. The same class also serves as a general holder, whose
 * constructors fill the primary and secondary slots in different orders. sendPlacementRequest
 * expects secondary to be a Function1 that opens a connection for a URL, and primary to be a
 * Function0 that supplies an SSLSocketFactory or null. The response body is read through
 * readStreamToString, and any failure escapes unchecked through rethrow.
 */
package flutter.platform.ui;

import app.recovery.SwitchCallback;
import app.source.KeySchemeBuilder;
import app.transport.ValueMapper;



import android.os.Handler;
import android.os.Looper;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;











import collections.CollectionHelpers;
import http.HttpRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

// Holder shared by several unrelated roles; {@code type} selects the role.
public final class PlatformHandler {
    /**
     * Set once at construction; the Function0 constructor always uses 20, and only 19 gets extra
     * setup in the single-int constructor.
     */
    public final int type;
    public Object primary;
    public Object secondary;

    /**
     * Stores the arguments crosswise: obj goes to secondary and obj2 to primary.
     */
    public PlatformHandler(int i, Object obj, Object obj2) {
        this.type = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * The boolean is never read; it only selects this overload, which assigns the slots in
     * argument order.
     */
    public PlatformHandler(int i, Object obj, Object obj2, boolean z) {
        this.type = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * For any type other than 19, both slots stay null.
     */
    public PlatformHandler(int type) {
        this.type = type;
        switch (type) {
            case 19:
                this.secondary = new Handler(Looper.getMainLooper());
                return;
        }
    }

    /**
     * Reads 8 KiB chunks until read returns -1 and checks the limit before writing, so 1,048,000
     * buffered bytes plus an 8,192-byte chunk throws. The stream is left open for the caller to
     * close.
     */
    public String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            // answers above 1 MiB are refused
            if (baos.size() + n > 1048576) {
                throw new IOException("placement answer too large");
            }

            baos.write(buf, 0, n);
        }

        return baos.toString(Charsets.UTF_8.name());
    }

    public PlatformHandler(Function0 subjectSupplier, SwitchCallback switchCallback, int flags) {
        this.type = 20;
        // Bit value 2 swaps the given callback for ValueMapper(13): flags 3 ignores
        // switchCallback, while flags 1 keeps it.
        Object actualSwitch = (flags & 2) != 0 ? new ValueMapper(13) : switchCallback;
        this.primary = subjectSupplier;
        this.secondary = actualSwitch;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    @SuppressWarnings("unchecked")
    public KeySchemeBuilder sendPlacementRequest(HttpRequest request) {
        try {
            // The same value serves as both the connect timeout and the read timeout.
            int originalTimeout = request.timeoutMillis;
            URL url;
            try {
                url = new URL((String) request.url);
            } catch (MalformedURLException e) {
                throw new IOException("malformed placement url", e);
            }

            // A result that is not an HttpURLConnection is rejected before the inner try, so no
            // disconnect runs for it.
            Object connection = ((Function1) this.secondary).invoke(url);
            HttpURLConnection http = connection instanceof HttpURLConnection
                    ? (HttpURLConnection) connection
                    : null;
            if (http == null) {
                throw new IOException("not an http connection");
            }

            try {
                if (http instanceof HttpsURLConnection) {
                    // Consulted only for HTTPS; a null factory keeps the connection's default.
                    SSLSocketFactory factory = (SSLSocketFactory) ((Function0) this.primary).invoke();
                    if (factory != null) {
                        ((HttpsURLConnection) http).setSSLSocketFactory(factory);
                    }
                }

                http.setRequestMethod((String) request.method);
                http.setConnectTimeout(originalTimeout);
                http.setReadTimeout(originalTimeout);
                // Redirects are not followed, so a 3xx status and its headers reach the caller
                // unchanged.
                http.setInstanceFollowRedirects(false);
                http.setUseCaches(false);
                http.setDoInput(true);

                for (Map.Entry<String, String> header : ((LinkedHashMap<String, String>) request.headers).entrySet()) {
                    http.setRequestProperty(header.getKey(), header.getValue());
                }

                String body = (String) request.body;
                // With a null body no output stream is opened; otherwise the UTF-8 bytes are
                // written and the stream is closed before the response is read.
                if (body != null) {
                    http.setDoOutput(true);
                    try (OutputStream out = http.getOutputStream()) {
                        out.write(body.getBytes(Charsets.UTF_8));
                    }
                }

                int statusCode = http.getResponseCode();
                String responseBody = "";
                // Statuses of 400 and above are read from the error stream, which may be null and
                // then leaves the body empty.
                try (InputStream responseStream = statusCode >= 400 ? http.getErrorStream() : http.getInputStream()) {
                    if (responseStream != null) {
                        responseBody = readStreamToString(responseStream);
                    }
                }

                HashMap headers = new HashMap<>();
                Map<String, List<String>> headerFields = http.getHeaderFields();
                for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
                    String name = header.getKey();
                    List<String> values = header.getValue();
                    // HttpURLConnection reports the status line under a null key, and this check
                    // skips it.
                    if (name == null || values == null || values.isEmpty()) {
                        continue;
                    }

                    // Lower-casing with Locale.ROOT makes lookups independent of case and of the
                    // device locale.
                    headers.put(name.toLowerCase(Locale.ROOT), CollectionHelpers.joinValues(values));
                }

                return new KeySchemeBuilder(statusCode, headers, responseBody, 21);
            } catch (IOException e) {
                // IOExceptions pass through unchanged, while RuntimeExceptions are wrapped, so
                // callers see one exception type. The finally block disconnects on every path.
                throw e;
            } catch (RuntimeException e) {
                throw new IOException("placement request failed", e);
            } finally {
                http.disconnect();
            }
        } catch (Throwable t) {
            // rethrow never returns; writing throw only satisfies the compiler's return-path
            // check.
            throw rethrow(t);
        }
    }
}
