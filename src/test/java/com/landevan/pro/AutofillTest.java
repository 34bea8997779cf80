/*
 * Exercises password autofill end to end under Robolectric. Helpers build login-form
 * AssistStructures through AutofillRequests and hand them to the service as save or fill requests.
 * Results are checked by reading arx.db directly: stored ids, usernames and ciphertext. The unlock
 * activity is driven by built intents and a reflected biometric result. The pigeon settings
 * channel and the changed broadcast are checked through the messages recorded by dart, with
 * device, dart and engine inherited from AppTest.
 */
package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.text.InputType;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import androidx.biometric.BiometricPrompt;
import app.autofill.BiometricAuthCallback;
import com.landevan.pro.autofill.ArxPasswordAutofillService;
import com.landevan.pro.autofill.AutofillAuthActivity;
import com.landevan.pro.start.AutofillRequests;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Password autofill: the autofill service built as Android builds it, handed fill and save requests
 * made from a real login form's AssistStructure; the unlock activity; the pigeon settings API and the changed event.
 */
@RunWith(RobolectricTestRunner.class)
public class AutofillTest extends AppTest {
    /**
     * Channel prefix; each pigeon call appends its method name, such as isAutofillServiceEnabled.
     */
    private static final String API = "dev.flutter.pigeon.arx_pro.PasswordAutofillAndroidApi.";
    /**
     * Rebuilt before each test from that test's application.
     */
    private AutofillRequests requests;

    @Before
    public void openTheDatabase() throws Exception {
        // The Dart app's database with the table the code reads, and its password key in secure storage.
        requests = new AutofillRequests(device.application);
    }

    /** The service reads as enabled once the system setting names it; the settings screen is opened for this package. */
    @Test
    public void settingsApi() {
        // Pigeon answers success as a one-element list; here false, before the secure setting
        // autofill_service names the service.
        assertEquals(List.of(false), dart.send(engine, API + "isAutofillServiceEnabled", null).value);
        // Stores the flattened component of ArxPasswordAutofillService, which the next call then
        // reports as enabled.
        Settings.Secure.putString(device.application.getContentResolver(), "autofill_service",
                new android.content.ComponentName(device.application, ArxPasswordAutofillService.class).flattenToString());
        assertEquals(List.of(true), dart.send(engine, API + "isAutofillServiceEnabled", null).value);
        // A void pigeon method answers a list holding one null.
        assertEquals(Collections.singletonList(null), dart.send(engine, API + "openAutofillSettings", null).value);
        Intent opened;
        // Other activities may have been started first, so intents are drained until the autofill
        // request action appears. If it never does, getNextStartedActivity returns null and
        // getAction throws, failing the test.
        do {
            opened = shadowOf(device.launcher.get()).getNextStartedActivity();
        } while (!Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE.equals(opened.getAction()));
        // The settings request is scoped to this package through a package: URI.
        assertEquals("package:" + device.application.getPackageName(), opened.getDataString());
    }

    /**
     * Two saved logins (and one updated) are offered, locked, for the app's form; a form with no password field
     * gets username datasets; a site's login is offered on its subdomain.
     */
    @Test
    public void saveThenFill() throws Exception {
        assertTrue(save(form("alice", "first")));
        assertTrue(save(form("bob", "second")));
        // Re-saving the first username with a new password must change its ciphertext while the
        // row count stays at two, so the save updates that row rather than inserting a new one.
        String before = ciphertext("alice");
        assertTrue(save(form("alice", "changed")));
        assertNotEquals(before, ciphertext("alice"));
        // Each save is expected to notify Dart; the exact call line is looked for in the received
        // log.
        assertTrue(dart.received.contains("com.landevan.pro/password_autofill call onPasswordsChanged null"));
        assertEquals(2, rows().size());
        // FillResponse.getDatasets is hidden, hence reflection. An empty form against two stored
        // logins yields two datasets, each with an authentication intent, because credentials stay
        // locked until unlock.
        List<?> locked = ReflectionHelpers.callInstanceMethod(fill(form("", "")), "getDatasets");
        assertEquals(2, locked.size());
        assertNotNull(ReflectionHelpers.callInstanceMethod(locked.get(0), "getAuthentication"));
        // A null password omits the password field. The datasets then fill usernames, the first
        // holding the first saved username.
        List<?> usernames = ReflectionHelpers.callInstanceMethod(fill(form("", null)), "getDatasets");
        assertEquals(2, usernames.size());
        assertEquals(AutofillValue.forText("alice"), ((List<?>) ReflectionHelpers.callInstanceMethod(usernames.get(0), "getFieldValues")).get(0));
        // A site's login matches that site and its subdomains only.
        assertTrue(save(form("www.example.com", "carol", "third")));
        assertEquals(1, ((List<?>) ReflectionHelpers.callInstanceMethod(fill(form("login.example.com", "", "")), "getDatasets")).size());
    }

    /** After the unlock, one id fills its decrypted login; two ids open the chooser; CANCEL_AUTH cancels. */
    @Test
    public void unlockFillsOneCredential() throws Exception {
        // Ids come from a HashMap, so which login is ids.get(0) is not fixed. Later checks
        // therefore look the username up rather than assume an order.
        save(form("alice", "first"));
        save(form("bob", "second"));
        List<String> ids = new ArrayList<>(rows().keySet());
        // Arbitrary ids for the two target fields; the filled dataset is checked by its values
        // only.
        AutofillId user = new AutofillId(1001);
        AutofillId pass = new AutofillId(1002);
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                device.application.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        // Makes both biometric capability and a secure keyguard report true for the unlock
        // activity.
        shadowOf(device.application.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        // AuthenticationResult has no public constructor, so reflection builds one with a null
        // crypto object and the int argument 1.
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ReflectionHelpers.ClassParameter.from(BiometricPrompt.CryptoObject.class, null), ReflectionHelpers.ClassParameter.from(int.class, 1));

        // A single id: success finishes with RESULT_OK and a dataset in the standard
        // authentication-result extra.
        AutofillAuthActivity one = unlock(ids.subList(0, 1), user, pass);
        new BiometricAuthCallback(one).onAuthenticationSucceeded(result);
        Dataset filled = shadowOf(one).getResultIntent().getParcelableExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", Dataset.class);
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
        List<?> values = ReflectionHelpers.callInstanceMethod(filled, "getFieldValues");
        // The first value is that id's username. The values must also hold the plaintext password
        // saved for that username, which shows the login was decrypted.
        assertEquals(AutofillValue.forText(rows().get(ids.get(0))), values.get(0));
        assertTrue(values.contains(AutofillValue.forText(ids.get(0).equals(first(rows(), "alice")) ? "first" : "second")));

        // Two ids: success opens a chooser listing both. Clicking position 1 picks the second
        // login and completes with RESULT_OK.
        AutofillAuthActivity two = unlock(ids, user, pass);
        new BiometricAuthCallback(two).onAuthenticationSucceeded(result);
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        chooser.getListView().performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());

        // The package-scoped CANCEL_AUTH broadcast is delivered on the main looper, hence the idle
        // before the result and finishing are checked.
        AutofillAuthActivity cancelled = unlock(ids.subList(1, 2), user, pass);
        device.application.sendBroadcast(new Intent("com.landevan.pro.autofill.CANCEL_AUTH").setPackage(device.application.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }

    /** The PASSWORDS_CHANGED broadcast reaches Dart as onPasswordsChanged. */
    @Test
    public void passwordsChangedReachesDart() throws Exception {
        // Only the broadcast is sent here, no save, so the log line must come from the broadcast
        // receiver path.
        device.intent("-", "com.landevan.pro.autofill.PASSWORDS_CHANGED", null, null);
        assertTrue(dart.received.contains("com.landevan.pro/password_autofill call onPasswordsChanged null"));
    }

    /** A login form in an app activity: a username field and, unless password is null, a password field, with typed text. */
    private AssistStructure form(String username, String password) {
        // A null domain builds an app's own form rather than a web page.
        return form(null, username, password);
    }

    /** The same form on a web page of the given domain (null: an app's own form). */
    private AssistStructure form(String domain, String username, String password) {
        // The username field is tagged by autofill hint. The password field carries no hint, only
        // the text-password input type. Map.of rejects null values, so a null username throws
        // NullPointerException.
        List<Map<String, Object>> fields = new ArrayList<>(List.of(Map.of("hint", View.AUTOFILL_HINT_USERNAME, "value", username)));
        if (password != null) {
            fields.add(Map.of("inputType", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "value", password));
        }
        return requests.form(null, domain, fields);
    }

    private FillResponse fill(AssistStructure structure) throws Exception {
        return requests.fill(structure);
    }

    private boolean save(AssistStructure structure) throws Exception {
        return requests.save(structure);
    }

    /**
     * Starts AutofillAuthActivity with the credential ids and both autofill ids as extras. setup
     * drives it through create, start and resume.
     */
    private AutofillAuthActivity unlock(List<String> ids, AutofillId user, AutofillId pass) {
        Intent intent = new Intent(device.application, AutofillAuthActivity.class)
                .putStringArrayListExtra("arx.autofill.credential_ids", new ArrayList<>(ids))
                .putExtra("arx.autofill.username_autofill_id", user).putExtra("arx.autofill.password_autofill_id", pass);
        return Robolectric.buildActivity(AutofillAuthActivity.class, intent).setup().get();
    }

    /** The stored logins, id to username. */
    private Map<String, String> rows() {
        Map<String, String> rows = new HashMap<>();
        // Opens the app's arx.db directly with flags 0, read-write, so the test sees exactly what
        // was stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(device.application.getFilesDir(), "arx.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery("SELECT id, username FROM PasswordCredential", null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), c.getString(1));
            }
        }
        db.close();
        return rows;
    }

    private String ciphertext(String username) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(device.application.getFilesDir(), "arx.db").getPath(), null, 0);
        // A parameterised lookup. It returns null when no row has that username, and finally
        // closes the database on both paths.
        try (Cursor c = db.rawQuery("SELECT passwordCiphertext FROM PasswordCredential WHERE username = ?", new String[] {username})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /**
     * Reverse lookup: the id of the first row with that username. get throws
     * NoSuchElementException if none matches.
     */
    private static String first(Map<String, String> rows, String username) {
        return rows.entrySet().stream().filter(e -> e.getValue().equals(username)).findFirst().get().getKey();
    }
}
