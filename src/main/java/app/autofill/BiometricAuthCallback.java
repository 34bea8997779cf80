/*
 * Handles the outcome of a p_2 prompt on behalf of an AutofillAuthActivity. O receives an error
 * code and message and always ends the activity through finishCancelled. P decides which
 * credential to fill from the activity's credentialIds. A single id is filled directly. Otherwise
 * each id is looked up in credentialStore, and the matches are either filled directly or offered
 * in a pick dialog.
 */
package app.autofill;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;

import kotlin.jvm.internal.Intrinsics;

import com.landevan.pro.autofill.AutofillAuthActivity;

import messages.MessageFormats;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import app.credential.CredentialRepository;

import java.util.ArrayList;
import java.util.List;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final AutofillAuthActivity activity;

    public BiometricAuthCallback(AutofillAuthActivity autofillAuthActivity) {
        this.activity = autofillAuthActivity;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        this.activity.finishCancelled();
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        AutofillAuthActivity autofillAuthActivity = this.activity;
        // A null list reaches k_2.j followed by throw null, so credentialIds must be set before P
        // runs.
        List credentialIds = autofillAuthActivity.credentialIds;
        if (credentialIds == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialIds");
            throw null;
        }
        // With exactly one id there is no lookup: the id goes straight to fillCredential without
        // consulting credentialStore.
        if (credentialIds.size() == 1) {
            ArrayList ids = autofillAuthActivity.credentialIds;
            if (ids == null) {
                Intrinsics.throwUninitializedPropertyAccessException("credentialIds");
                throw null;
            }
            autofillAuthActivity.fillCredential((String) CollectionsKt.first(ids));
            return;
        }
        // Without a store, several ids cannot be turned into labels, so the activity finishes as
        // cancelled.
        CredentialRepository credentialRepository = autofillAuthActivity.credentialStore;
        if (credentialRepository == null) {
            autofillAuthActivity.finishCancelled();
            return;
        }
        ArrayList ids = autofillAuthActivity.credentialIds;
        if (ids == null) {
            Intrinsics.throwUninitializedPropertyAccessException("credentialIds");
            throw null;
        }
        // Pair each known credential with its "title · username" label
        ArrayList entries = new ArrayList<>();
        int size = ids.size();
        int index = 0;
        while (index < size) {
            Object id = ids.get(index);
            index++;
            // Ids the repository does not find are dropped, so entries can be shorter than ids.
            // For example, three ids with one unknown give two entries and a two-row dialog.
            AutofillCredentialRow row = credentialRepository.findCredentialById((String) id);
            Pair entry;
            if (row != null) {
                String label = MessageFormats.join(row.title, " \u00b7 ", row.username);
                entry = new Pair(row, label);
            } else {
                entry = null;
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        // Counts after filtering: zero matches cancels, one match fills without asking, and two or
        // more show the dialog.
        if (entries.isEmpty()) {
            autofillAuthActivity.finishCancelled();
            return;
        }
        if (entries.size() == 1) {
            autofillAuthActivity.fillCredential(((AutofillCredentialRow) ((Pair) CollectionsKt.first(entries)).getFirst()).id);
            return;
        }
        ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
        int entryCount = entries.size();
        int entryIndex = 0;
        while (entryIndex < entryCount) {
            Object entry = entries.get(entryIndex);
            entryIndex++;
            labels.add((String) ((Pair) entry).getSecond());
        }
        // Labels keep the order of entries, so the index a click reports points to the same entry
        // in CredentialPickListener.
        String[] labelArray = (String[]) labels.toArray(new String[0]);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(autofillAuthActivity);
        dialogBuilder.setTitle(2131886120);
        CharSequence[] items = (CharSequence[]) labelArray;
        // The dialog gets the labels as items, a mode-0 CredentialPickListener over the same
        // entries list, and a CancelDialogListener so that cancelling finishes the activity.
        CredentialPickListener listener = new CredentialPickListener(0, autofillAuthActivity, entries);
        dialogBuilder.setItems(items, listener);
        dialogBuilder.setOnCancelListener(new CancelDialogListener(autofillAuthActivity));
        dialogBuilder.create().show();
    }
}
