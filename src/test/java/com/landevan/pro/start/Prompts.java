package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.hardware.biometrics.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import java.util.ArrayList;
import java.util.List;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user at the simulated device's screen: sets a screen lock, and answers what the app waits on while a call
 * waits (Device.whileWaiting runs answer()): a device-credential prompt confirmed with the screen-lock PIN, a
 * biometric prompt passed with an enrolled fingerprint, an activity
 * the app started for a result (the device-admin screen: OK makes the asked admin active, as Android does).
 * Answers are given ahead, one per prompt, since a call blocks until the app replies.
 */
public final class Prompts {
    private final Device device;
    private int confirms;
    private int touches;
    /** Queued answers to activities started for a result: the intent action and the result code. */
    private final List<Object[]> results = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answeredPermissions;

    public Prompts(Device device) {
        this.device = device;
        // Android 13 and later keep the app's notifications off until the user grants POST_NOTIFICATIONS (grant)
        shadowOf(device.application.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
    }

    /** The user sets a screen-lock PIN: the device becomes secure. */
    public void secure() {
        shadowOf(device.application.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
    }

    /** The user will confirm the next device-credential prompt with the screen-lock PIN. */
    public void confirm() {
        confirms++;
    }

    /** The user will touch the fingerprint sensor at the next biometric prompt (an enrolled finger). */
    public void biometric() {
        touches++;
    }

    /**
     * The user will answer the next activity started for a result with this action with the code ("ok", "canceled" or a
     * number) and, when given, a data URI (the contact picked or saved). ACTION "permissions": the permission dialog
     * that shows now, or else the next one, granted with "ok".
     */
    public void result(String action, String code) {
        result(action, code, null);
    }

    /** The same, picking the item at uri (a picker's answer: the result's data, and the ringtone picker's picked URI). */
    public void result(String action, String code, String uri) {
        results.add(new Object[] {action, code.equals("ok") ? Activity.RESULT_OK : code.equals("canceled") ? Activity.RESULT_CANCELED : Integer.parseInt(code), uri});
    }

    /**
     * A line of the start: "android grant PERMISSION" (the user grants the app a runtime permission), "android secure"
     * (the user sets a screen-lock PIN), "android confirm" (confirms the next device-credential prompt with it),
     * "android biometric" (passes the next biometric prompt), "android result ACTION ok|canceled|CODE [URI]" (answers the
     * next activity started for a result with that action, with the item picked), "android keyboard TAG" (the user
     * switches the keyboard to that language). Returns what the start prints.
     */
    public String line(String line) {
        String[] part = line.trim().split("\\s+");
        if (part[1].equals("grant")) {
            grant(part[2]);
            if (part[2].equals(android.Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                // the user allows the app to install unknown apps (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                shadowOf(device.application.getPackageManager()).setCanRequestPackageInstalls(true);
            }
            return line.trim() + " done";
        } else if (part[1].equals("keyboard")) {
            // the user switches the keyboard to a language: the current input method subtype's language tag
            shadowOf(device.application.getSystemService(android.view.inputmethod.InputMethodManager.class)).setCurrentInputMethodSubtype(
                    new android.view.inputmethod.InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag(part[2]).build());
            return line.trim() + " done";
        } else if (part[1].equals("secure")) {
            secure();
            return line.trim() + " done";
        } else if (part[1].equals("confirm")) {
            confirm();
        } else if (part[1].equals("biometric")) {
            biometric();
        } else {
            result(part[2], part[3], part.length > 4 ? part[4] : null);
            if (part[2].equals("permissions")) {
                // a permission dialog that shows now (one the app asked for at its start) is answered at once
                answer();
            }
        }
        return line.trim() + " queued";
    }

    /** The user grants the app permissions; POST_NOTIFICATIONS turns its notifications on, as on Android 13 and later. */
    private void grant(String... permissions) {
        shadowOf(device.application).grantPermissions(permissions);
        if (java.util.Arrays.asList(permissions).contains(android.Manifest.permission.POST_NOTIFICATIONS)) {
            shadowOf(device.application.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(true);
        }
    }

    /**
     * The CryptoObject the app gave the prompt, which Android hands back on success. Robolectric's prompt keeps none;
     * androidx.biometric's view model on the launcher activity holds it while the prompt shows.
     */
    private BiometricPrompt.CryptoObject cryptoOfPrompt() {
        Object viewModel = new ViewModelProvider((FragmentActivity) device.launcher.get()).get(BiometricViewModel.class);
        androidx.biometric.BiometricPrompt.CryptoObject crypto = ReflectionHelpers.callInstanceMethod(viewModel, "getCryptoObject");
        return crypto == null || crypto.getCipher() == null ? null : new BiometricPrompt.CryptoObject(crypto.getCipher());
    }

    /** Answers what the app waits on now, with the answers given ahead; runs while a call waits. */
    public void answer() {
        if ((confirms > 0 || touches > 0) && ShadowBiometricPrompt.getCurrentPrompt() != null) {
            boolean touch = touches > 0;
            touches -= touch ? 1 : 0;
            confirms -= touch ? 0 : 1;
            Object session = ReflectionHelpers.getStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession");
            ReflectionHelpers.setStaticField(ShadowBiometricPrompt.class, "currentAuthenticateSession", null);
            BiometricPrompt.AuthenticationCallback callback = ReflectionHelpers.getField(session, "callback");
            callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                    ReflectionHelpers.ClassParameter.from(BiometricPrompt.CryptoObject.class, touch ? cryptoOfPrompt() : null),
                    ReflectionHelpers.ClassParameter.from(int.class, touch ? BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC
                            : BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL)));
        }
        Activity activity = device.launcher == null ? null : device.launcher.get();
        ShadowActivity.IntentForResult asked = activity == null || results.isEmpty() ? null : asked((String) results.get(0)[0]);
        ShadowActivity.PermissionsRequest permissions = activity == null || results.isEmpty() ? null : shadowOf(activity).getLastRequestedPermission();
        if (permissions != null && results.get(0)[0].equals("permissions") && permissions != answeredPermissions) {
            answeredPermissions = permissions;
            boolean granted = (Integer) results.remove(0)[1] == Activity.RESULT_OK;
            if (granted) {
                grant(permissions.requestedPermissions);
            }
            int[] grants = new int[permissions.requestedPermissions.length];
            java.util.Arrays.fill(grants, granted ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
            // Android shows one permission dialog at a time: this one is closed now
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, grants);
        }
        if (asked != null) {
            Object[] answer = results.remove(0);
            int code = (Integer) answer[1];
            ComponentName admin = asked.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName.class);
            if (code == Activity.RESULT_OK && admin != null && DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN.equals(asked.intent.getAction())) {
                shadowOf(device.application.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
            }
            Intent picked = answer[2] == null ? null : new Intent().setData(Uri.parse((String) answer[2]))
                    .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse((String) answer[2]));
            if (code == Activity.RESULT_OK && VPN_CONSENT.getComponent().equals(asked.intent.getComponent())) {
                // the user allowed the app's VPN: Android asks no more
                ShadowVpnService.setPrepareResult(null);
            }
            shadowOf(activity).receiveResult(asked.intent, code, picked);
        }
    }

    /** The system's VPN consent dialog, which VpnService.prepare returns until the user allowed the app's VPN. */
    public static final Intent VPN_CONSENT = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

    /** Takes the first activity started for a result whose action, or else class, is the one named; null when none waits. */
    private ShadowActivity.IntentForResult asked(String name) {
        List<ShadowActivity.IntentForResult> started = ReflectionHelpers.getField(shadowOf(InstrumentationRegistry.getInstrumentation()), "startedActivitiesForResults");
        synchronized (started) {
            for (ShadowActivity.IntentForResult asked : started) {
                if (name.equals(asked.intent.getAction()) || asked.intent.getComponent() != null && name.equals(asked.intent.getComponent().getClassName())) {
                    started.remove(asked);
                    return asked;
                }
            }
        }
        return null;
    }
}
