/*
 * Dialog item-click handler whose mode picks one of two unrelated actions. In mode 0, owner is an
 * AutofillAuthActivity and items is the list of g_2 entries behind the dialog, and the click fills
 * the credential at that position. Any other mode passes owner, items, the dialog and the index to
 * CallkitNotificationManager.a.
 */
package app.autofill;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.Pair;

import com.landevan.pro.autofill.AutofillAuthActivity;
import com.obmefen.flutter_callkit_incoming.CallkitNotificationManager;

import java.util.ArrayList;

public final class CredentialPickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object items;

    public CredentialPickListener(int mode, Object owner, Object items) {
        this.mode = mode;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.mode) {
            case 0:
                ((AutofillAuthActivity) this.owner).fillCredential(((AutofillCredentialRow) ((Pair) ((ArrayList) this.items).get(i)).getFirst()).id);
                return;
            default:
                CallkitNotificationManager.a((CallkitNotificationManager) this.owner, (Activity) this.items, dialog, i);
                return;
        }
    }
}
