/*
 * Handles the outcome of a p_2 prompt on behalf of an AutofillAuthActivity. O receives an error
 * code and message and always ends the activity through finishCancelled. P decides which
 * credential to fill from the activity's credentialIds. A single id is filled directly. Otherwise
 * each id is looked up in credentialStore, and the matches are either filled directly or offered
 * in a pick dialog.
 */
package app.autofill;

import P.p_2;

import S9.k_2;

import com.landevan.pro.autofill.AutofillAuthActivity;

import messages.MessageFormats;

import v.q_2;

import app.credential.CredentialRepository;

import java.util.ArrayList;
import java.util.List;

public final class BiometricAuthCallback extends p_2 {
    public final AutofillAuthActivity activity;

    public BiometricAuthCallback(AutofillAuthActivity autofillAuthActivity) {
        this.activity = autofillAuthActivity;
    }

    @Override
    public final void O(int errorCode, CharSequence errString) {
        k_2.e(errString, "errString");
        this.activity.finishCancelled();
    }

    @Override
    public final void P(q_2 result) {
        k_2.e(result, "result");
        AutofillAuthActivity autofillAuthActivity = this.activity;
        // A null list reaches k_2.j followed by throw null, so credentialIds must be set before P
        // runs.
        List credentialIds = autofillAuthActivity.credentialIds;
        if (credentialIds == null) {
            k_2.j("credentialIds");
            throw null;
        }
        // With exactly one id there is no lookup: the id goes straight to fillCredential without
        // consulting credentialStore.
        if (credentialIds.size() == 1) {
            ArrayList ids = autofillAuthActivity.credentialIds;
            if (ids == null) {
                k_2.j("credentialIds");
                throw null;
            }
            autofillAuthActivity.fillCredential((String) E9.m_2.r0(ids));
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
            k_2.j("credentialIds");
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
            D9.g_2 entry;
            if (row != null) {
                String label = MessageFormats.join(row.title, " \u00b7 ", row.username);
                entry = new D9.g_2(row, label);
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
            autofillAuthActivity.fillCredential(((AutofillCredentialRow) ((D9.g_2) E9.m_2.r0(entries)).u).id);
            return;
        }
        ArrayList labels = new ArrayList<>(E9.n.b0(entries, 10));
        int entryCount = entries.size();
        int entryIndex = 0;
        while (entryIndex < entryCount) {
            Object entry = entries.get(entryIndex);
            entryIndex++;
            labels.add((String) ((D9.g_2) entry).v);
        }
        // Labels keep the order of entries, so the index a click reports points to the same entry
        // in CredentialPickListener.
        String[] labelArray = (String[]) labels.toArray(new String[0]);
        m.g_2 dialogBuilder = new m.g_2(autofillAuthActivity);
        m.d_2 alertParams = dialogBuilder.a;
        alertParams.d = alertParams.a.getText(2131886120);
        CharSequence[] items = (CharSequence[]) labelArray;
        // The dialog gets the labels as items, a mode-0 CredentialPickListener over the same
        // entries list, and a CancelDialogListener so that cancelling finishes the activity.
        CredentialPickListener listener = new CredentialPickListener(0, autofillAuthActivity, entries);
        alertParams.m = items;
        alertParams.o = listener;
        alertParams.k = new CancelDialogListener(autofillAuthActivity);
        dialogBuilder.create().show();
    }
}
