/*
 * Message handler for the two password-autofill channels that PasswordAutofillApiSetup registers;
 * mode picks which one. Mode 0 answers whether this app's autofill service is the one the system
 * has selected. Any other mode asks AutofillSettingsLauncher to open the autofill settings. Both
 * modes send exactly one reply: a success value wrapped by d_2.C, or the list from
 * AutofillUtils.describeThrowable if anything throws.
 */
package app.autofill;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.landevan.pro.autofill.ArxPasswordAutofillService;

import io.flutter.plugin.common.BasicMessageChannel;

import app.media2.AutofillSettingsLauncher;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class AutofillSettingsHandler implements BasicMessageChannel.MessageHandler<Object> {
    public final int mode;
    /**
     * Must be an AutofillSettingsLauncher, because both modes cast it to that class.
     */
    public final PasswordAutofillApi api;

    public AutofillSettingsHandler(PasswordAutofillApi api, int mode) {
        this.mode = mode;
        this.api = api;
    }

    @Override
    public final void onMessage(Object message, BasicMessageChannel.Reply<Object> reply) {
        switch (this.mode) {
            case 0: {
                AutofillSettingsLauncher autofillSettingsLauncher = (AutofillSettingsLauncher) this.api;
                Object outcome;
                try {
                    Context context = autofillSettingsLauncher.activity;
                    int sdk = Build.VERSION.SDK_INT;
                    boolean enabled = false;
                    // Enabled when the system's selected autofill service is this app's service
                    if (sdk >= 26) {
                        String string = Settings.Secure.getString(context.getContentResolver(), "autofill_service");
                        if (string != null) {
                            // The setting is compared with the flattened ComponentName of this
                            // app's autofill service class for this context. A null setting gives
                            // false.
                            enabled = string.equals(new ComponentName(context, ArxPasswordAutofillService.class)
                                    .flattenToString());
                        }
                    }
                    outcome = enabled;
                } catch (Throwable e) {
                    // On any throw, outcome becomes the value from Ea.l_2.q, and D9.j_2.a below
                    // chooses between the error reply and the success reply.
                    outcome = ResultKt.createFailure(e);
                }
                Throwable error = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
                if (error != null) {
                    reply.reply(AutofillUtils.describeThrowable(error));
                } else {
                    // An outcome of type D9.i_2 is sent as null instead of being cast to Boolean.
                    reply.reply(CollectionsKt.listOf((Boolean) (outcome instanceof Result.Failure ? null : outcome)));
                }
                return;
            }
            default: {
                PasswordAutofillApi api = this.api;
                List list;
                try {
                    ((AutofillSettingsLauncher) api).openAutofillSettings();
                    list = CollectionsKt.listOf((Object) null);
                } catch (Throwable e) {
                    // Errors from opening settings are described and sent as the reply, not
                    // rethrown, so the caller always gets an answer.
                    list = AutofillUtils.describeThrowable(e);
                }
                reply.reply(list);
                return;
            }
        }
    }
}
