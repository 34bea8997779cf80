/*
 * Answers the contacts-account calls of a Flutter method channel, with the kind fixed at
 * construction choosing which call this handler serves. Kind 5 lists the accounts of non-deleted
 * raw contacts, and kind 6 reads the default account on API 33 and up; both query on the executor.
 * Any other kind opens the system screen that sets the default. Every path replies once through
 * the inherited sendResult or sendError.
 */
package pickeractions;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import app.contacts.Account;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Contacts accounts sub-API (PickerHandlers), by kind: 5 getAll (the accounts raw contacts belong
 * to, each {"name", "type"}), 6 getDefault (the account new contacts go to; null before API 33 or
 * when the device has none set), 7 showDefaultPicker (opens the system screen that sets it).
 */
public final class PickerActionHandler extends ChannelHandler {
    public final int kind;

    public PickerActionHandler(Context context, ExecutorService executor, int kind) {
        super(context, executor);
        this.kind = kind;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        switch (this.kind) {
            case 5:
                executor.execute(() -> {
                    // Many raw contacts share one account; the set keeps first-seen order and lets
                    // each account appear once, as far as Account equality allows.
                    LinkedHashSet<Account> accounts = new LinkedHashSet<>();
                    try (Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                            new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
                            ContactsContract.RawContacts.DELETED + " = 0", null, null)) {
                        // A null cursor from the resolver gives an empty list, not an error.
                        while (cursor != null && cursor.moveToNext()) {
                            accounts.add(new Account(cursor.getString(0), cursor.getString(1)));
                        }
                    } catch (Exception e) {
                        // Returning here keeps the result from being answered twice. A null
                        // exception message is sent as the text "null".
                        sendError(result, String.valueOf(e.getMessage()));
                        return;
                    }
                    ArrayList<Object> maps = new ArrayList<>();
                    for (Account account : accounts) {
                        maps.add(account.toMap());
                    }
                    sendResult(result, maps);
                });
                return;
            case 6:
                // getDefaultAccount needs API 33, so older devices get null, the same answer as
                // having no default set.
                if (Build.VERSION.SDK_INT < 33) {
                    sendResult(result, null);
                    return;
                }
                executor.execute(() -> {
                    try {
                        android.accounts.Account account = ContactsContract.Settings.getDefaultAccount(context.getContentResolver());
                        sendResult(result, account != null ? new Account(account.name, account.type).toMap() : null);
                    } catch (Exception e) {
                        sendError(result, String.valueOf(e.getMessage()));
                    }
                });
                return;
            default:
                if (Build.VERSION.SDK_INT < 33) {
                    sendError(result, "Not supported before Android 13");
                    return;
                }
                Intent intent = new Intent(ContactsContract.Settings.ACTION_SET_DEFAULT_ACCOUNT);
                // The context need not be an Activity, so the new-task flag lets startActivity
                // work from any context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The reply goes out as soon as the screen is launched, not after the user picks
                // an account.
                sendResult(result, null);
                return;
        }
    }
}
