/*
 * Exercises the self-update method channel against a local update server that serves one fixture
 * APK. Each test builds a spec holding that APK's SHA-256 and size, starts a download, and polls
 * downloadStatus while idling the main looper until the work leaves "running". It then checks the
 * stored files, the requests the server recorded, and the verify and install replies. Setup
 * creates the server and storage before every test, and teardown shuts the server down and clears
 * WorkManager's static state.
 */
package com.landevan.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import app.update.UpdateStorage;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.Installer;
import com.landevan.pro.start.UpdateServer;
import com.landevan.pro.update.GrapheneUpdateInstallActivity;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import androidx.work.impl.WorkManagerImpl;
import parsing.UpdateSpecParser;

/** Self-update: identity and policy, the download over HTTPS through WorkManager, verify and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {
    /**
     * Every update method in these tests goes through this one channel, by way of call().
     */
    private static final String CHANNEL = "com.landevan.pro/graphene_update";
    private UpdateServer server;
    private UpdateStorage storage;
    private byte[] apk;

    @Before
    public void serveTheUpdate() throws Exception {
        server = new UpdateServer(0);
        storage = new UpdateStorage(device.application);
        // These bytes are both served at /v1/app.apk and hashed into the spec, so the digest
        // matches the download unless a test hashes other bytes.
        apk = Files.readAllBytes(Paths.get("examples/update/app.apk"));
        server.put("/v1/app.apk", apk);
    }

    /** WorkManager (and the startup initializer that made it) is one per process; each test's process starts without it. */
    @After
    public void stop() throws Exception {
        server.server.shutdown();
        // Nulling these statics lets the next test's application build a fresh WorkManager bound
        // to its own context, instead of reusing one tied to this test's application.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
    }

    private Dart.Reply call(String method, Object args) {
        return dart.invoke(engine, CHANNEL, method, args);
    }

    /** The spec Dart sends: build 1 over the installed 0, the server's origin the one allowed. */
    private String spec(String path, byte[] body) throws Exception {
        // Each digest byte is formatted as two lowercase hex digits, so 0x0a gives "0a" and a
        // negative byte such as -1 gives "ff"; 32 bytes give 64 characters.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) {
            hex.append(String.format("%02x", b));
        }
        // installedBuild 0 and build 1 make this an upgrade. The origins list holds only the
        // server's own root, so any redirect must stay on it, and size is taken from the same body
        // that was hashed.
        return new JSONObject().put("package", "com.landevan.pro").put("channel", "stable").put("installedBuild", 0).put("build", 1)
                .put("url", server.url(path)).put("sha256", hex).put("size", body.length)
                .put("origins", new JSONArray().put(server.url(""))).toString();
    }

    /** Starts the download and waits for its work to finish; its downloadStatus. */
    private Map<?, ?> download(String spec) throws Exception {
        // The key returned by downloadStart is the only handle downloadStatus accepts.
        String key = (String) call("downloadStart", spec).value;
        // Polls every 50 ms for up to 20 seconds of wall time before giving up.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // a queued worker starts on the main thread
            shadowOf(Looper.getMainLooper()).idle();
            Map<?, ?> status = (Map<?, ?>) call("downloadStatus", key).value;
            // Any state other than "running" ends the wait, so both "complete" and "failed" are
            // returned to the caller.
            if (!"running".equals(status.get("state"))) {
                return status;
            }
        }
        throw new AssertionError("the download did not end");
    }

    @Test
    public void identityPolicyStatusAndSettings() {
        Map<?, ?> identity = (Map<?, ?>) call("identity", null).value;
        assertEquals("com.landevan.pro", identity.get("package"));
        assertEquals(0L, ((Number) identity.get("build")).longValue());
        assertEquals("graphene", identity.get("distribution"));
        // Before any writePolicy, readPolicy answers null rather than an empty policy.
        assertEquals(null, call("readPolicy", null).value);
        call("writePolicy", "{\"channel\":\"stable\"}");
        assertEquals("{\"channel\":\"stable\"}", call("readPolicy", null).value);
        assertEquals("idle", call("installStatus", null).value);
        // The reply carries no error, and its effect is a started settings activity, which is
        // checked next.
        assertTrue(call("permissionSettings", null).error == null);
        Intent settings = shadowOf(device.application).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.landevan.pro", settings.getDataString());
    }

    @Test
    public void downloadResumesAfterAnAllowedRedirect() throws Exception {
        String spec = spec("/redirect/v1/app.apk", apk);
        // Parsing the spec yields the same key the download uses, which locates its directory
        // before the download starts.
        String key = UpdateSpecParser.parse(new JSONObject(spec)).key();
        // an earlier run got the first 100 bytes
        Files.write(new File(storage.keyDir(key), "update.partial").toPath(), java.util.Arrays.copyOf(apk, 100));
        Map<?, ?> status = download(spec);
        assertEquals("complete", status.get("state"));
        // bytes counts the whole file, including the 100 bytes that were already on disk, not just
        // the resumed part.
        assertEquals((long) apk.length, ((Number) status.get("bytes")).longValue());
        assertArrayEquals(apk, Files.readAllBytes(storage.apkFile(key).toPath()));
        // The first request goes to the redirecting path; the second follows it to /v1/app.apk and
        // asks only for bytes from offset 100 on.
        assertEquals("/redirect/v1/app.apk", server.server.takeRequest().getPath());
        RecordedRequest resumed = server.server.takeRequest();
        assertEquals("/v1/app.apk", resumed.getPath());
        assertEquals("bytes=100-", resumed.getHeader("Range"));
    }

    @Test
    public void aRedirectOffTheAllowedOriginsIsNotFollowed() throws Exception {
        assertEquals("failed", download(spec("/away/v1/app.apk", apk)).get("state"));
        // The server sees exactly one request, so the redirect to /away was refused, not fetched.
        assertEquals(1, server.server.getRequestCount());
    }

    @Test
    public void aWrongHashFailsAndKeepsNoFile() throws Exception {
        // The hashed body is all zeros but has the real APK's length, so the size check passes and
        // only the hash differs.
        String spec = spec("/v1/app.apk", new byte[apk.length]);
        String key = UpdateSpecParser.parse(new JSONObject(spec)).key();
        assertEquals("failed", download(spec).get("state"));
        // A hash failure removes the finished file and the partial one alike.
        assertFalse(storage.apkFile(key).exists());
        assertFalse(new File(storage.keyDir(key), "update.partial").exists());
    }

    /**
     * Polls the stored install status every 20 ms while idling the main looper, and fails with the
     * last status seen after 20 seconds.
     */
    private void await(String status) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !status.equals(storage.getStatus()); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("install status " + storage.getStatus(), System.currentTimeMillis() < end);
        }
    }

    @Test
    public void aVerifiedUpdateIsInstalledThroughASession() throws Exception {
        String spec = spec("/v1/app.apk", apk);
        assertEquals("complete", download(spec).get("state"));
        String key = UpdateSpecParser.parse(new JSONObject(spec)).key();
        // The downloaded APK is archived under the app's own signer, so verify has a matching
        // signature to check.
        Installer.archive(device.application, storage.apkFile(key), Installer.APP_SIGNER);
        Map<String, Object> args = Map.of("key", key, "spec", spec);
        // A successful reply with a null value prints as "success null".
        assertEquals("success null", call("verify", args).toString());
        // Without REQUEST_INSTALL_PACKAGES, install answers permissionRequired and starts nothing;
        // once it is granted, the same call hands off.
        assertEquals("permissionRequired", call("install", args).value);
        device.prompts.line("android grant " + Manifest.permission.REQUEST_INSTALL_PACKAGES);
        assertEquals("handedOff", call("install", args).value);
        // Android starts the install activity; the copy runs off the main thread, then the session is committed
        device.settle();
        assertTrue(device.shown instanceof GrapheneUpdateInstallActivity);
        await("awaiting");
        assertEquals("awaiting", call("installStatus", null).value);
        // the system answers: installed
        assertEquals(((GrapheneUpdateInstallActivity) device.shown).sessionId, Installer.answer(device.application, "SUCCESS"));
        device.settle();
        assertEquals("installed", call("installStatus", null).value);
    }

    @Test
    public void verifyRefusesAnotherSignerAndAChangedApk() throws Exception {
        String spec = spec("/v1/app.apk", apk);
        assertEquals("complete", download(spec).get("state"));
        String key = UpdateSpecParser.parse(new JSONObject(spec)).key();
        Map<String, Object> args = Map.of("key", key, "spec", spec);
        // A signer other than APP_SIGNER must make verify fail.
        Installer.archive(device.application, storage.apkFile(key), "02");
        assertEquals("update_failed", call("verify", args).error.code);
        Installer.archive(device.application, storage.apkFile(key), Installer.APP_SIGNER);
        // Flipping the lowest bit of the first byte changes the hash. The field is reloaded in
        // setup, so other tests keep the original bytes.
        apk[0] ^= 1;
        Files.write(storage.apkFile(key).toPath(), apk);
        assertEquals("update_failed", call("verify", args).error.code);
    }
}
