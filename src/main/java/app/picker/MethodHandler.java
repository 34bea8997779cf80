/*
 * Answers the Dart contact-group calls by reading and writing the ContactsContract groups table
 * through the context's ContentResolver. handleCall moves each call onto the executor, and run
 * picks the operation from kind. Single-group writes re-read the row through find, so Dart sees
 * what the provider stored. Batch kinds repeat the single step for each list item and keep each
 * answer at the item's index, with null for an item that could not be read back.
 */
package app.picker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import app.contacts.Account;
import app.group.Group;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Contact groups sub-API (QueryHandlers), by kind: 19 get ("groupId"), 18 getAll, 15 create
 * ("group": {"name", "account"}), 14 createAll ("groups"), 21 update ("group": {"id", "name"}),
 * 20 updateAll ("groups"), 17 delete ("groupId"), 16 deleteAll ("groupIds"). Groups go to Dart as
 * Group.toMap(); create and update answer the group as stored, delete answers null. The provider
 * work runs on the executor.
 */
public final class MethodHandler extends ChannelHandler {
    /**
     * Column order matters: query reads the cursor by index, with 0 id, 1 title, 2 account name, 3
     * account type and 4 member count.
     */
    private static final String[] PROJECTION = {ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
            ContactsContract.Groups.ACCOUNT_NAME, ContactsContract.Groups.ACCOUNT_TYPE, ContactsContract.Groups.SUMMARY_COUNT};

    public final int kind;

    public MethodHandler(Context context, ExecutorService executor, int kind) {
        super(context, executor);
        this.kind = kind;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        // Provider reads and writes block, so the whole call runs on the executor, answer
        // included.
        executor.execute(() -> {
            try {
                sendResult(result, run(call, context.getContentResolver()));
            } catch (Exception e) {
                // Any exception becomes an error, such as a ClassCastException from a wrongly
                // typed argument or a NumberFormatException from an id; String.valueOf turns a
                // null message into "null".
                sendError(result, String.valueOf(e.getMessage()));
            }
        });
    }

    private Object run(MethodCall call, ContentResolver resolver) {
        // Any kind not listed, 16 included, falls to the default branch and deletes every id in
        // groupIds.
        switch (this.kind) {
            case 19:
                // A missing groupId, or an id with no live group, answers null.
                return map(find(resolver, (String) call.argument("groupId")));
            case 18: {
                ArrayList<Object> groups = new ArrayList<>();
                for (Group group : query(resolver, null)) {
                    groups.add(group.toMap());
                }
                return groups;
            }
            case 15:
                return map(create(resolver, (Map<?, ?>) call.argument("group")));
            case 14: {
                ArrayList<Object> created = new ArrayList<>();
                // A missing or non-list groups argument counts as empty, so the answer is an empty
                // list.
                for (Object item : list(call.argument("groups"))) {
                    created.add(map(create(resolver, (Map<?, ?>) item)));
                }
                return created;
            }
            case 21:
                return map(update(resolver, (Map<?, ?>) call.argument("group")));
            case 20: {
                ArrayList<Object> updated = new ArrayList<>();
                for (Object item : list(call.argument("groups"))) {
                    updated.add(map(update(resolver, (Map<?, ?>) item)));
                }
                return updated;
            }
            case 17:
                delete(resolver, (String) call.argument("groupId"));
                return null;
            default:
                for (Object id : list(call.argument("groupIds"))) {
                    delete(resolver, (String) id);
                }
                return null;
        }
    }

    /** The groups not marked deleted (and with this id, when one is given), with their member counts. */
    private static List<Group> query(ContentResolver resolver, String id) {
        ArrayList<Group> groups = new ArrayList<>();
        // Only live groups are listed. With id "5" the selection is DELETED = 0 AND _ID = ? with
        // args {"5"}; without an id it is just DELETED = 0 with no args.
        String selection = ContactsContract.Groups.DELETED + " = 0" + (id != null ? " AND " + ContactsContract.Groups._ID + " = ?" : "");
        // The summary URI carries the SUMMARY_COUNT column; the cursor is closed even when a read
        // throws, and a null cursor yields an empty list.
        try (Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_SUMMARY_URI, PROJECTION, selection,
                id != null ? new String[]{id} : null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String accountName = cursor.getString(2);
                String accountType = cursor.getString(3);
                // An account is built only when its name or its type is set; a null count stays
                // null rather than becoming 0.
                Account account = accountName == null && accountType == null ? null : new Account(accountName, accountType);
                Integer count = cursor.isNull(4) ? null : cursor.getInt(4);
                groups.add(new Group(cursor.getString(0), cursor.getString(1), account, count));
            }
        }
        return groups;
    }

    private static Group find(ContentResolver resolver, String id) {
        if (id == null) {
            return null;
        }
        List<Group> groups = query(resolver, id);
        return groups.isEmpty() ? null : groups.get(0);
    }

    private static Group create(ContentResolver resolver, Map<?, ?> group) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, (String) group.get("name"));
        // An absent account leaves both account columns out of the insert.
        Account account = Account.fromMap(group.get("account"));
        if (account != null) {
            values.put(ContactsContract.Groups.ACCOUNT_NAME, account.accountName);
            values.put(ContactsContract.Groups.ACCOUNT_TYPE, account.accountType);
        }
        Uri uri = resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
        // The insert answers the new row's URI, whose trailing number is the id that find
        // re-reads; a null URI answers null.
        return uri != null ? find(resolver, String.valueOf(ContentUris.parseId(uri))) : null;
    }

    private static Group update(ContentResolver resolver, Map<?, ?> group) {
        String id = (String) group.get("id");
        ContentValues values = new ContentValues();
        // Only the title is written; the account stays as stored.
        values.put(ContactsContract.Groups.TITLE, (String) group.get("name"));
        // A missing or non-numeric id makes Long.parseLong throw, which handleCall reports as an
        // error.
        resolver.update(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, Long.parseLong(id)), values, null, null);
        // Re-read after the write, so the answer is null when the id matches no live group.
        return find(resolver, id);
    }

    private static void delete(ContentResolver resolver, String id) {
        resolver.delete(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, Long.parseLong(id)), null, null);
    }

    private static Object map(Group group) {
        return group != null ? group.toMap() : null;
    }

    private static List<?> list(Object value) {
        // Anything but a List, null included, becomes an empty list, so the batch loops do
        // nothing.
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }
}
