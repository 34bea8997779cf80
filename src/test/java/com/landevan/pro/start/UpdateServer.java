package com.landevan.pro.start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * The update server, on this machine as the allow-listed host plays it: HTTPS with a certificate of its own that this
 * JVM trusts (a trust store holding it becomes javax.net.ssl.trustStore), the host name mapped to 127.0.0.1 by
 * src/test/resources/hosts (-Djdk.net.hosts.file). It serves files with Range requests answered as 206,
 * "/redirect/PATH" answers 302 to "/PATH" and "/away/PATH" 302 to the same file on another origin (localhost).
 * The start's line "android server PORT PATH FILE" serves FILE at PATH.
 */
public final class UpdateServer extends Dispatcher {
    public static final String HOST = "updates.landevan.test";
    private static final Map<Integer, UpdateServer> running = new ConcurrentHashMap<>();
    /** One certificate for the process: the JVM reads its trust store once. */
    private static HeldCertificate certificate;
    public final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public UpdateServer(int port) throws IOException, GeneralSecurityException {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
            trust();
        }
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.setDispatcher(this);
        server.start(InetAddress.getByName(HOST), port);
    }

    private static void trust() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry(HOST, certificate.certificate());
        File trust = File.createTempFile("update-trust", ".p12");
        trust.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trust)) {
            store.store(out, "trust".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trust");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** "https://HOST:PORT/PATH" of this server. */
    public String url(String path) {
        return "https://" + HOST + ":" + server.getPort() + path;
    }

    public void put(String path, byte[] body) {
        files.put(path, body);
    }

    /** The start's "android server PORT PATH FILE": serves FILE at PATH on the server of that port (started once). */
    public static String line(String line) throws IOException, GeneralSecurityException {
        String[] part = line.trim().split("\\s+", 5);
        int port = Integer.parseInt(part[2]);
        UpdateServer server = running.get(port);
        if (server == null) {
            server = new UpdateServer(port);
            running.put(port, server);
        }
        server.put(part[3], Files.readAllBytes(Paths.get(part[4])));
        return server.url(part[3]);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("/redirect/")) {
            return new MockResponse().setResponseCode(302).setHeader("Location", path.substring("/redirect".length()));
        }
        if (path.startsWith("/away/")) {
            return new MockResponse().setResponseCode(302).setHeader("Location", "https://localhost:" + server.getPort() + path.substring("/away".length()));
        }
        byte[] body = files.get(path);
        if (body == null) {
            return new MockResponse().setResponseCode(404);
        }
        String range = request.getHeader("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
        MockResponse response = new MockResponse().setBody(new Buffer().write(body, from, body.length - from));
        return range == null ? response : response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
    }
}
