package app.tunnel;

import kotlin.Triple;

import app.camera.compat.KeystoreKeyWrapper;
import app.recovery2.PlacementFailure;
import app.source.KeySchemeBuilder;
import app.vpn.bridge.BridgeController;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.FetchEmpty;
import app.vpn.bridge.FetchFailed;
import app.vpn.bridge.FetchNotModified;
import app.vpn.bridge.FetchResult;
import app.vpn.bridge.FetchSucceeded;
import app.vpn.bridge.ResponseInfo;
import app.vpn.bridge.TlsSessionKt;

import flutter.platform.ui.PlatformHandler;

import http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * File store for WireGuard key records, one JSON file per record name under dir (the app's
 * no-backup "vpn-keys" folder). A record is Triple(name, current pair, staged pair or null); a pair
 * is Triple(public key, key id, wrapped private key), all strings, so only wrapped private keys
 * ever reach the disk. Writes go to a temp file that is then moved over the record. The same class
 * also serves as the control-plane HTTP client of one session (execute, authHeaders) and as the
 * effects handle a TunnelController acts through (target = its BridgeController).
 */
public final class Client {
    public final File dir;
    /**
     * The other two roles of this class: the control-plane HTTP client's transport (a
     * PlatformHandler that sends over the session's mTLS identity), or the BridgeController whose
     * effects (notifications, polls, recovery attempts) a TunnelController runs. Null for the key
     * store.
     */
    public final Object target;

    public Client(File dir) {
        this.dir = dir;
        this.target = null;
    }

    /** The control-plane HTTP client of one control session. */
    public Client(PlatformHandler transport) {
        this.dir = null;
        this.target = transport;
    }

    /** The effects of a recovery session: what its decisions act on. */
    public Client(BridgeController controller) {
        this.dir = null;
        this.target = controller;
    }

    /**
     * The headers every control-plane request carries: the recovery token as a bearer token, the
     * session's user agent, and JSON as the accepted answer.
     */
    public static Map authHeaders(ControlSession session, KeystoreKeyWrapper bearer) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", "Bearer " + bearer.keyAlias);
        if (session.userAgent != null) {
            headers.put("User-Agent", session.userAgent);
        }
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * Sends one request through the transport. 304 is not modified, 2xx succeeded (an empty body
     * is empty), any other status failed with the error the answer gives; no answer at all (an
     * I/O or TLS failure) is empty.
     */
    public final FetchResult execute(HttpRequest request) {
        KeySchemeBuilder response;
        try {
            response = ((PlatformHandler) this.target).sendPlacementRequest(request);
        } catch (Exception e) {
            return new FetchEmpty();
        }
        int status = response.statusCode;
        String body = response.body != null ? response.body : "";
        ResponseInfo info = new ResponseInfo(status, response.headers, body);
        if (status == 304) {
            return new FetchNotModified();
        }
        if (status >= 200 && status < 300) {
            return body.isEmpty() ? new FetchEmpty() : new FetchSucceeded(info);
        }
        HashMap headers = response.headers != null ? new HashMap(response.headers) : new HashMap();
        PlacementFailure failure = (PlacementFailure) TlsSessionKt.parseError(status, body, headers).getFirst();
        return new FetchFailed(failure, info);
    }

    /** Returns null when no record is stored under name. */
    public final synchronized Triple read(String name) throws IOException {
        File file = fileFor(name);
        if (!file.exists()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return new Triple(json.getString("name"), readPair(json.optJSONArray("current")), readPair(json.optJSONArray("staged")));
        } catch (JSONException e) {
            throw new IOException("key record unreadable", e);
        }
    }

    /** Replaces the whole record stored under name. */
    public final synchronized void write(String name, Triple record) throws IOException {
        try {
            JSONObject json = new JSONObject();
            json.put("name", (String) record.getFirst());
            json.put("current", writePair((Triple) record.getSecond()));
            json.put("staged", writePair((Triple) record.getThird()));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = fileFor(name);
            File tmp = new File(dir, file.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                out.getFD().sync();
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (JSONException e) {
            throw new IOException("key record not writable", e);
        }
    }

    /** Deletes the record stored under name, if any. */
    public final synchronized void remove(String name) {
        fileFor(name).delete();
    }

    private File fileFor(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("key-");
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, hex.append(".json").toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Triple readPair(JSONArray array) throws JSONException {
        return array == null ? null : new Triple(array.getString(0), array.getString(1), array.getString(2));
    }

    private static Object writePair(Triple pair) {
        return pair == null ? JSONObject.NULL : new JSONArray().put(pair.getFirst()).put(pair.getSecond()).put(pair.getThird());
    }
}
