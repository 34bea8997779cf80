/*
 * Robolectric tests that call several of the app's method channels as Dart would and check both
 * the replies and the device state behind them. The share sheet is fed databases written with
 * SQLite, and the QR decoder gets luminance planes built from ZXing codes. File crypto is checked
 * against the JCE's AES/GCM, and screenshots and contacts go through the DeviceProviders content
 * helpers. The contacts permission and dialog tests queue answers in device.prompts before each
 * call that shows a dialog. Stream channels are checked by filtering dart.received, the log of
 * lines Dart got. A fixed method order makes the share-sheet test run first.
 */
package com.landevan.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landevan.pro.share.ShareActivity;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.DeviceProviders;
import com.landevan.pro.start.Screen;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * QR frames, file crypto, screenshots, the contacts plugin and the database locator.
 * Tests run by name: the first one shows the share sheet, since Compose binds to the first test's main thread.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HandlersTest extends AppTest {
    /**
     * Two account ids; each names a database file arx_<id>.db, and the share sheet chooses between
     * them through the active-account mirror preference.
     */
    private static final String ACCOUNT_A = "4f1c2a7e-0000-4000-8000-00000000000a";
    private static final String ACCOUNT_B = "9b3d5c1f-0000-4000-8000-00000000000b";

    /**
     * All of these channels share the com.landevan.pro/ prefix, so tests pass only the last part.
     */
    private Dart.Reply call(String channel, String method, Object args) {
        return dart.invoke(engine, "com.landevan.pro/" + channel, method, args);
    }

    /** Lets the main thread run for a while (the contacts stream waits 300 ms), until Dart got a matching message. */
    private boolean received(Predicate<String> wanted) throws InterruptedException {
        // Polls for at most 3000 ms of wall time, sleeping 20 ms a round, and answers false if no
        // line matched by then; each round also moves the main looper's clock by 20 ms, since the
        // stream's own thread runs in real time while its delays run on the device clock.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // the device's clock moves with the wait (the change stream waits 300 ms for more changes)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (dart.received.stream().anyMatch(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** The share sheet reads the active account's database; a mirror naming none, with two of them, finds none. */
    @Test
    public void aDatabaseOfTheActiveAccountIsRead() throws Exception {
        for (String[] account : new String[][] {{ACCOUNT_A, "Work team"}, {ACCOUNT_B, "Family"}}) {
            // Both databases get the same schema and one group chat c1 whose last message m1 has
            // time 1000; only the chat name differs, so the name shown tells which database was
            // read.
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(device.application.getFilesDir(), "arx_" + account[0] + ".db"), null)) {
                for (String sql : Arrays.asList("CREATE TABLE Chat (id TEXT PRIMARY KEY, isGroup INTEGER, isSecret INTEGER, lastMessageId TEXT)",
                        "CREATE TABLE ChatAttributes (chatId TEXT, name TEXT)", "CREATE TABLE ChatContact (chatId TEXT, registrationId TEXT)",
                        "CREATE TABLE ContactPublicDetails (registrationId TEXT, displayName TEXT, profileImageUrl TEXT)",
                        "CREATE TABLE Contact (registrationId TEXT, arxId TEXT)", "CREATE TABLE Message (id TEXT, createdAtInMilliseconds INTEGER)",
                        "INSERT INTO Chat VALUES ('c1', 1, 0, 'm1')", "INSERT INTO Message VALUES ('m1', 1000)")) {
                    db.execSQL(sql);
                }
                db.execSQL("INSERT INTO ChatAttributes VALUES ('c1', ?)", new Object[] {account[1]});
            }
        }
        // Account B is checked before A, so a pass shows that the mirror and not the file order
        // picks the database; the third id has no database file behind it.
        for (String[] expected : new String[][] {{ACCOUNT_B, "FA/Family"}, {ACCOUNT_A, "WO/Work team"}, {"00000000-0000-4000-8000-000000000000", null}}) {
            device.application.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.active_account_id_mirror_prod", expected[0]).commit();
            // Each round starts the share activity with a plain-text send, so the sheet reads the
            // database the mirror names at that moment.
            device.deliver(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi").setClassName(device.application, ShareActivity.class.getName()));
            List<String> shown = new Screen(device.shown).shown();
            // With a readable database the screen shows four entries, one of them the chat's;
            // without one it shows three, so the chat adds exactly one entry.
            assertTrue(shown.toString(), expected[1] != null ? shown.contains(expected[1]) && shown.size() == 4 : shown.size() == 3);
        }
    }

    /** A luminance plane of a QR code of text, each pixel pixelStride bytes apart and each row padded by 8 bytes. */
    private static Map<String, Object> frame(String text, int pixelStride) throws Exception {
        // The width is used for both dimensions, so the plane is square; dark modules become 0 and
        // light ones 255.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 90, 90);
        int width = code.getWidth();
        // Worked example: for a width of 90 and pixelStride 2, each row takes 90 × 2 + 8 = 188
        // bytes and the plane 188 × 90 = 16920 bytes; the bytes between pixels and the padding
        // stay 0.
        int rowStride = width * pixelStride + 8;
        byte[] plane = new byte[rowStride * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                plane[y * rowStride + x * pixelStride] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Copied into a HashMap because Map.of is immutable and the test later replaces "bytes".
        return new HashMap<>(Map.of("bytes", plane, "width", width, "height", width, "rowStride", rowStride, "pixelStride", pixelStride));
    }

    /** Two codes (packed and interleaved planes) read back; a frame with no code is null, a short buffer invalid_frame. */
    @Test
    public void qrFramesDecode() throws Exception {
        // pixelStride 1 gives a packed plane, 2 an interleaved one; the decoder must step by the
        // stride to read either.
        assertEquals("arx://invite/ann", call("graphene_qr_decoder", "decode", frame("arx://invite/ann", 1)).value);
        assertEquals("https://example.org/join?c=42", call("graphene_qr_decoder", "decode", frame("https://example.org/join?c=42", 2)).value);
        Map<String, Object> blank = frame("x", 1);
        // Every byte set to 255 gives an all-light frame with no code in it: a reply that has no
        // error and a null value.
        Arrays.fill((byte[]) blank.get("bytes"), (byte) 255);
        Dart.Reply none = call("graphene_qr_decoder", "decode", blank);
        assertTrue(none.toString(), none.answered && none.error == null && none.value == null);
        // Ten bytes are far fewer than rowStride × height, so the frame is refused rather than
        // read past its end.
        blank.put("bytes", new byte[10]);
        assertEquals("invalid_frame", call("graphene_qr_decoder", "decode", blank).error.code);
    }

    /**
     * A small file and one of several chunks encrypt to what AES-256-GCM gives (ciphertext, and the tag as the
     * answer) and decrypt back; a wrong tag is auth_failed and leaves no output; a short key is bad_args.
     */
    @Test
    public void filesEncryptAndDecryptWithAesGcm() throws Exception {
        // A 32-byte key for AES-256 and a 12-byte GCM nonce, from fixed seeds so that every run
        // uses the same values.
        byte[] key = new byte[32];
        byte[] nonce = new byte[12];
        new Random(7).nextBytes(key);
        new Random(8).nextBytes(nonce);
        File dir = device.application.getFilesDir();
        // 31 bytes is less than one block of 262144; 3 × 262144 + 5 = 786437 bytes is not a
        // multiple of 262144.
        for (int size : new int[] {31, 3 * 262144 + 5}) {
            byte[] plain = new byte[size];
            new Random(size).nextBytes(plain);
            File in = new File(dir, "in" + size);
            Files.write(in.toPath(), plain);
            Object tag = call("file_crypto", "encryptFile", Map.of("input", in.getPath(), "output", in.getPath() + ".enc", "key", key, "nonce", nonce)).value;
            Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
            gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            // The JCE appends the 128-bit tag to the ciphertext, so sealed is size + 16 bytes; its
            // first size bytes must match the .enc file and its last 16 the tag the handler
            // answers.
            byte[] sealed = gcm.doFinal(plain);
            assertArrayEquals(Arrays.copyOfRange(sealed, size, size + 16), (byte[]) tag);
            assertArrayEquals(Arrays.copyOf(sealed, size), Files.readAllBytes(new File(in.getPath() + ".enc").toPath()));
            // Decryption is given the tag from encryption; a null error and an identical .dec file
            // show the round trip.
            assertNull(call("file_crypto", "decryptFile", Map.of("input", in.getPath() + ".enc", "output", in.getPath() + ".dec", "key", key, "nonce", nonce, "tag", tag)).error);
            assertArrayEquals(plain, Files.readAllBytes(new File(in.getPath() + ".dec").toPath()));
        }
        // in31.enc is the output of the first loop round, reused for the failure cases.
        File enc = new File(dir, "in31.enc");
        // An all-zero 16-byte tag cannot authenticate this ciphertext, so decryptFile answers
        // auth_failed.
        assertEquals("auth_failed", call("file_crypto", "decryptFile", Map.of("input", enc.getPath(), "output", enc.getPath() + ".bad", "key", key, "nonce", nonce, "tag", new byte[16])).error.code);
        // Neither the output nor a file with .part appended may remain after a failed check.
        assertFalse(new File(enc.getPath() + ".bad").exists() || new File(enc.getPath() + ".bad.part").exists());
        // A 16-byte key would suit AES-128, yet the handler answers bad_args, so it takes only
        // 32-byte keys.
        assertEquals("bad_args", call("file_crypto", "encryptFile", Map.of("input", enc.getPath(), "output", enc.getPath() + ".x", "key", new byte[16], "nonce", nonce)).error.code);
    }

    /**
     * Two screenshots reach Dart as their times (ms); a camera photo between them does not, nor a change to the last
     * screenshot after Dart listens again.
     */
    @Test
    public void screenshotsAreReported() throws Exception {
        call("screenshot_events", "listen", null);
        long last = 0;
        // Only the two paths under Pictures/Screenshots count; last holds the id of the third
        // image, which is renamed later.
        for (String path : new String[] {"Pictures/Screenshots/Screenshot_1.png", "DCIM/Camera/IMG_2.jpg", "Pictures/Screenshots/Screenshot_3.png"}) {
            last = DeviceProviders.addImage(device.application.getContentResolver(), path);
            // Idling the main looper delivers each insertion to the observer before the next image
            // is added.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cancel then listen again, so the rename that follows reaches a fresh listener and must
        // still add no event.
        call("screenshot_events", "cancel", null);
        call("screenshot_events", "listen", null);
        ContentValues renamed = new ContentValues();
        renamed.put("_display_name", "Screenshot_3b.png");
        device.application.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, last), renamed, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two event lines: the camera photo and the renamed screenshot add none.
        assertEquals(dart.received.toString(), 2, dart.received.stream().filter(line -> line.startsWith("com.landevan.pro/screenshot_events event")).count());
    }

    /**
     * The permission dialog (after the notifications one shown since the start) denied answers false, granted
     * true; openSettings opens the app's details; then each saved contact reaches the change stream as added.
     */
    @Test
    public void contactsPermissionsAndChangeStream() throws Exception {
        // Nothing has been granted yet, so check answers false before any dialog.
        assertEquals(false, call("contacts_permissions", "check", null).value);
        // Two canceled answers: one for the notifications dialog and one for the contacts dialog,
        // so this request answers false.
        device.prompts.line("android result permissions canceled");
        device.prompts.line("android result permissions canceled");
        assertEquals(false, call("contacts_permissions", "request", null).value);
        device.prompts.line("android result permissions ok");
        assertEquals(true, call("contacts_permissions", "request", null).value);
        assertEquals(true, call("contacts_permissions", "check", null).value);
        call("contacts_permissions", "openSettings", null);
        // openSettings must start an activity with the application-details settings action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(device.application).getNextStartedActivity().getAction());

        call("contacts_changes", "listen", null);
        // the stream reads the contacts it compares with on its own thread: the user saves one a moment later
        Thread.sleep(500);
        DeviceProviders.addContact(device.application.getContentResolver(), new JSONObject("{\"name\": \"Ann Lee\"}"));
        // The first saved contact must reach Dart within the wait that received allows.
        assertTrue(dart.received.toString(), received(line -> line.contains("contacts_changes event") && line.contains("Ann Lee")));
        DeviceProviders.addContact(device.application.getContentResolver(), new JSONObject("{\"name\": \"Bob Stone\"}"));
        // A contact saved while the stream runs must be reported with the "added" kind.
        assertTrue(dart.received.toString(), received(line -> line.contains("contacts_changes event") && line.contains("Bob Stone") && line.contains("added")));
    }

    /** The accounts contacts belong to; a contact with its phones, or null; groups created, renamed, deleted, listed. */
    @Test
    public void contactsAccountsContactsAndGroups() throws Exception {
        // Ann is saved under an account and Bob under none.
        DeviceProviders.addContact(device.application.getContentResolver(), new JSONObject("{\"name\": \"Ann Lee\", \"phone\": \"+1 555 0101\", \"account\": \"ann@example.org\"}"));
        DeviceProviders.addContact(device.application.getContentResolver(), new JSONObject("{\"name\": \"Bob Stone\", \"phone\": \"+1 555 0102\"}"));
        // Ann's account appears with type com.google; a contact with no account is grouped under
        // the name and type "local".
        assertEquals(List.of(Map.of("name", "ann@example.org", "type", "com.google"), Map.of("name", "local", "type", "local")), call("contacts_accounts", "getAll", null).value);
        assertNull(call("contacts_accounts", "getDefault", null).value);
        // Ids follow insertion order, so "2" is Bob; only the phones property is asked for.
        Map<?, ?> bob = (Map<?, ?>) call("contacts", "get", Map.of("contactId", "2", "properties", List.of("phones"))).value;
        assertEquals(List.of(Map.of("number", "+1 555 0102", "type", "mobile", "label", "")), bob.get("phones"));
        // An id with no contact answers a null value, not an error.
        assertNull(call("contacts", "get", Map.of("contactId", "99", "properties", List.of("phones"))).value);

        // Groups get ids in creation order: Family 1, Work 2, Gym 3.
        call("contacts_groups", "create", Map.of("group", Map.of("name", "Family", "account", Map.of("name", "ann@example.org", "type", "com.google"))));
        call("contacts_groups", "createAll", Map.of("groups", List.of(Map.of("name", "Work"), Map.of("name", "Gym"))));
        // Updating id 1 renames Family and answers the updated group.
        assertEquals("Close family", ((Map<?, ?>) call("contacts_groups", "update", Map.of("group", Map.of("id", "1", "name", "Close family"))).value).get("name"));
        // Deleting id 3 removes Gym, which leaves Close family and Work.
        call("contacts_groups", "deleteAll", Map.of("groupIds", List.of("3")));
        List<?> groups = (List<?>) call("contacts_groups", "getAll", null).value;
        assertEquals(groups.toString(), List.of("Close family", "Work"), groups.stream().map(group -> ((Map<?, ?>) group).get("name")).toList());
        // The renamed group keeps the account it was created with.
        assertEquals(Map.of("name", "ann@example.org", "type", "com.google"), ((Map<?, ?>) groups.get(0)).get("account"));
        // A non-numeric group id is answered with an error.
        assertTrue(call("contacts_groups", "delete", Map.of("groupId", "x")).error != null);
    }

    /** The insert screen gets the contact's rows and answers the saved id; edit opens a contact; pick answers its properties, or null when backed out. */
    @Test
    public void contactsDialogsAndPick() throws Exception {
        // Bob is this test's first contact, so he gets id 1, the id the edit and pick results
        // below point to.
        DeviceProviders.addContact(device.application.getContentResolver(), new JSONObject("{\"name\": \"Bob Stone\", \"phone\": \"+1 555 0102\"}"));
        // Queues the insert screen's result: ok with contact URI 7, whose last segment is what
        // insert answers.
        device.prompts.result(Intent.ACTION_INSERT, "ok", "content://com.android.contacts/contacts/7");
        Map<String, Object> contact = Map.of("name", Map.of("givenName", "Cy", "familyName", "Park"), "phones", List.of(Map.of("number", "+1 555 0103", "type", "mobile", "label", "")));
        assertEquals("7", call("contacts_dialogs", "insert", Map.of("contact", contact)).value);
        Intent insert = shadowOf(device.launcher.get()).getNextStartedActivity();
        List<android.content.ContentValues> rows = insert.getParcelableArrayListExtra("data", android.content.ContentValues.class);
        // In the data rows, data2 and data3 of the name row hold the given and family names; data1
        // of the phone row holds the number, and data2 holds 2, Android's phone type for mobile.
        assertEquals(rows.toString(), Arrays.asList("Cy", "Park", "+1 555 0103", 2), Arrays.asList(rows.get(0).get("data2"), rows.get(0).get("data3"), rows.get(1).get("data1"), rows.get(1).get("data2")));

        device.prompts.result(Intent.ACTION_EDIT, "ok", "content://com.android.contacts/contacts/1");
        assertEquals("1", call("contacts_dialogs", "edit", Map.of("contactId", "1")).value);
        // A contactId that is not a number is refused with the error code "Invalid contactId".
        assertEquals("Invalid contactId", call("contacts_dialogs", "edit", Map.of("contactId", "abc")).error.code);

        device.prompts.result(Intent.ACTION_PICK, "ok", "content://com.android.contacts/contacts/1");
        Map<?, ?> picked = (Map<?, ?>) call("contacts_dialogs", "pick", Map.of("properties", List.of("phones"))).value;
        // The picked URI is read back, so the answer carries contact 1's name and first phone
        // number.
        assertEquals(Arrays.asList("Bob Stone", "+1 555 0102"), Arrays.asList(picked.get("displayName"), ((Map<?, ?>) ((List<?>) picked.get("phones")).get(0)).get("number")));
        // Backing out gives a canceled result with no data, which must answer null without an
        // error.
        device.prompts.result(Intent.ACTION_PICK, "canceled", null);
        Dart.Reply backedOut = call("contacts_dialogs", "pick", Map.of("properties", List.of("phones")));
        assertTrue(backedOut.toString(), backedOut.error == null && backedOut.value == null);
    }
}
