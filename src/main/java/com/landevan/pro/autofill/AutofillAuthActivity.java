/*
 * Activity that releases a stored credential to an autofill request only after a BiometricPrompt.
 * onCreate opens the credential repository, reads the credential ids and target AutofillIds from
 * intent extras, checks that authentication is available and shows the prompt; any failed check
 * ends the activity through finishCancelled. fillCredential loads the row, decrypts the password
 * unless only the username is wanted, packs the values into a Dataset built for the running SDK
 * level and returns it as the authentication result. The repository and the cancel receiver both
 * live from onCreate to onDestroy.
 */
package com.landevan.pro.autofill;

import app.autofill.AutofillCredentialRow;
import app.autofill.AutofillHelpers;
import app.autofill.AutofillUtils;
import app.autofill.BiometricAuthCallback;
import app.autofill.CryptoException;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import app.credential.CredentialRepository;
import app.presentation.PresentationBuilders;
import app.receiver.SizeSelector;
import androidx.core.content.ContextCompat;

import com.landevan.pro.R;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;
import android.util.Log;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class AutofillAuthActivity extends FragmentActivity {
    public static final int defaultFlags = 0;
    public Executor mainExecutor;
    public CredentialRepository credentialStore;
    public ArrayList credentialIds;
    public boolean usernameOnly;
    public AutofillId usernameAutofillId;
    public AutofillId passwordAutofillId;
    /**
     * Registered in onCreate for the cancel-auth broadcast action and unregistered in onDestroy.
     */
    public final SizeSelector cancelReceiver = new SizeSelector(this, 6);

    public final void fillCredential(String credentialId) {
        String password = null;
        CredentialRepository credentialRepository = this.credentialStore;
        // A null repository, which is the state after onDestroy, is treated like a missing row;
        // the log's dbOpen value tells the two cases apart.
        AutofillCredentialRow row = credentialRepository != null ? credentialRepository.findCredentialById(credentialId) : null;
        if (row == null) {
            Log.e("ArxAutofill", "completeFill: credential not found dbOpen=" + (credentialRepository != null));
            finishCancelled();
            return;
        }
        // In username-only mode nothing is decrypted, password stays null, and a known password
        // field is given empty text.
        if (!this.usernameOnly) {
            try {
                password = AutofillUtils.decryptCredential(this, row.passwordCiphertext);
            } catch (CryptoException e) {
                Log.e("ArxAutofill", "completeFill: decryption failed error=" + e.errorCode, e);
                finishCancelled();
                return;
            }
        }
        String username = row.username;
        Dataset dataset;
        // API 33 and up set each field through a Field carrying its value; 28 to 32 set values
        // directly on the builder; lower levels build the dataset from a RemoteViews showing one
        // line formatted with the username.
        if (Build.VERSION.SDK_INT >= 33) {
            Dataset.Builder builderNewDatasetBuilder = AutofillHelpers.newDatasetBuilder();
            AutofillId autofillId = this.usernameAutofillId;
            // Only fields whose ids came in the intent are set; a missing id is skipped without
            // error.
            if (autofillId != null) {
                PresentationBuilders.setField(builderNewDatasetBuilder, autofillId, PresentationBuilders.newFieldBuilder().setValue(AutofillValue.forText(username)).build());
            }
            AutofillId autofillId2 = this.passwordAutofillId;
            if (autofillId2 != null) {
                PresentationBuilders.setField(builderNewDatasetBuilder, autofillId2, PresentationBuilders.newFieldBuilder().setValue(AutofillValue.forText(password == null ? "" : password)).build());
            }
            dataset = builderNewDatasetBuilder.build();
        } else if (Build.VERSION.SDK_INT >= 28) {
            Dataset.Builder builderNewDatasetBuilder2 = AutofillHelpers.newDatasetBuilder();
            AutofillId autofillId3 = this.usernameAutofillId;
            if (autofillId3 != null) {
                AutofillHelpers.setValue(builderNewDatasetBuilder2, autofillId3, AutofillValue.forText(username));
            }
            AutofillId autofillId4 = this.passwordAutofillId;
            if (autofillId4 != null) {
                AutofillHelpers.setValue(builderNewDatasetBuilder2, autofillId4, AutofillValue.forText(password == null ? "" : password));
            }
            dataset = builderNewDatasetBuilder2.build();
        } else {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.autofill_credential_remoteviews);
            String string = getString(R.string.autofill_credential_menu_display_v2, username);
            remoteViews.setTextViewText(R.id.autofill_credential_primary_text, string);
            Dataset.Builder builder = AutofillHelpers.newDatasetBuilderFromViews(remoteViews);
            AutofillId autofillId5 = this.usernameAutofillId;
            if (autofillId5 != null) {
                AutofillHelpers.setValue(builder, autofillId5, AutofillValue.forText(username));
            }
            AutofillId autofillId6 = this.passwordAutofillId;
            if (autofillId6 != null) {
                AutofillHelpers.setValue(builder, autofillId6, AutofillValue.forText(password == null ? "" : password));
            }
            dataset = builder.build();
        }
        Intent intent = new Intent();
        // The dataset goes back under the framework's authentication-result key with RESULT_OK,
        // the value -1.
        intent.putExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", dataset);
        setResult(-1, intent);
        finish();
    }

    public final void finishCancelled() {
        // Result code 0 is RESULT_CANCELED, so the caller receives no dataset.
        setResult(0);
        finish();
    }

    public final AutofillId getAutofillIdExtra(String key) {
        // From API 33 the typed getParcelableExtra overload is used; lower levels use the untyped
        // one with a cast.
        if (Build.VERSION.SDK_INT >= 33) {
            return getIntent().getParcelableExtra(key, AutofillId.class);
        }
        return (AutofillId) getIntent().getParcelableExtra(key);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter("com.landevan.pro.autofill.CANCEL_AUTH");
        if (Build.VERSION.SDK_INT >= 33) {
            AutofillHelpers.registerReceiver(this, this.cancelReceiver, intentFilter);
        } else {
            registerReceiver(this.cancelReceiver, intentFilter);
        }
        Executor mainExecutor = ContextCompat.getMainExecutor(this);
        this.mainExecutor = mainExecutor;
        Context applicationContext = getApplicationContext();
        boolean hasTarget = false;
        // Opened before the extras are validated, so an early finish still depends on onDestroy to
        // close it.
        this.credentialStore = new CredentialRepository(applicationContext, false);
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("arx.autofill.credential_ids");
        if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
            Log.w("ArxAutofill", "AutofillAuthActivity: invalid extras, finishing");
            finishCancelled();
            return;
        }
        this.credentialIds = stringArrayListExtra;
        this.usernameOnly = getIntent().getBooleanExtra("arx.autofill.username_only", false);
        this.usernameAutofillId = getAutofillIdExtra("arx.autofill.username_autofill_id");
        AutofillId autofillIdExtra = getAutofillIdExtra("arx.autofill.password_autofill_id");
        this.passwordAutofillId = autofillIdExtra;
        // The field to fill must be present: the username one in username-only mode, else the password one.
        if (this.usernameOnly) {
            hasTarget = this.usernameAutofillId != null;
        } else if (autofillIdExtra != null) {
            hasTarget = true;
        }
        if (!hasTarget) {
            Log.w("ArxAutofill", "AutofillAuthActivity: invalid extras, finishing");
            finishCancelled();
            return;
        }
        // Any nonzero status ends the activity with a toast; status 11 selects the unavailable
        // message and every other nonzero status the generic error message.
        int authStatus = BiometricManager.from(this).canAuthenticate(32783);
        if (authStatus != 0) {
            Log.w("ArxAutofill", "AutofillAuthActivity: biometrics unavailable, finishing");
            Context applicationContext2 = getApplicationContext();
            String string = getString(authStatus == 11 ? R.string.autofill_auth_message_unavailable : R.string.autofill_auth_message_error);
            Toast.makeText(applicationContext2, string, 1).show();
            finishCancelled();
            return;
        }
        Executor executor = this.mainExecutor;
        // Prompt callbacks run on the main executor captured above.
        BiometricAuthCallback biometricAuthCallback = new BiometricAuthCallback(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, biometricAuthCallback);
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(getString(R.string.autofill_auth_title));
        promptInfoBuilder.setSubtitle(getString(R.string.autofill_auth_subtitle));
        // Uses the same authenticator set as the availability check, so that check matches what
        // the prompt will accept.
        promptInfoBuilder.setAllowedAuthenticators(32783);
        biometricPrompt.authenticate(promptInfoBuilder.build());
    }

    @Override
    public final void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is ignored so teardown continues.
            unregisterReceiver(this.cancelReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        CredentialRepository credentialRepository = this.credentialStore;
        if (credentialRepository != null) {
            credentialRepository.closeDatabase();
        }
        // With the field nulled, a later fillCredential call logs dbOpen=false and cancels.
        this.credentialStore = null;
        super.onDestroy();
    }
}
