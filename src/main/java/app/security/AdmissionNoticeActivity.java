/*
 * Shows a long toast that explains why the app refused to run, then closes itself. It cancels its
 * result and removes its task when it is the task root.
 */
package app.security;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public final class AdmissionNoticeActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setResult(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        int status = SecurityGate.INSTANCE.getStatus().ordinal();
        // ROOTED (ordinal 1) and GRAPHENE_REQUIRED (ordinal 2) each get their own string. Every
        // other status, including ALLOWED, gets the third.
        int rootedMessage = status != 1
                ? status != 2
                        ? 2131886149
                        : 2131886147
                : 2131886148;
        Toast.makeText(this, rootedMessage, Toast.LENGTH_LONG).show();
        if (isTaskRoot()) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
