/*
 * When its dialog is cancelled, for example closed without picking an item, this ends the owning
 * AutofillAuthActivity through finishCancelled.
 */
package app.autofill;

import android.content.DialogInterface;

import com.landevan.pro.autofill.AutofillAuthActivity;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final AutofillAuthActivity activity;

    public CancelDialogListener(AutofillAuthActivity autofillAuthActivity) {
        this.activity = autofillAuthActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finishCancelled();
    }
}
