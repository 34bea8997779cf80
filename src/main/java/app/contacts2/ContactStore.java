/*
 * Reads the contacts provider through Session.query and turns each row's display name into a map
 * key. ContactStore keeps the context, which supplies the content resolver, and the executor it
 * was given. loadContacts does the query and builds the map in one call.
 */
package app.contacts2;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import contactdata.ContactsHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import provider.ContactsUris;
import provider.Session;

public final class ContactStore {
    public final Context context;

    public final ExecutorService executor;

    /**
     * Each argument is checked for null first, so a null argument fails with a
     * NullPointerException before any field is set; mainHandler is checked but not kept.
     */
    public ContactStore(Context context, ExecutorService executor, Handler mainHandler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");
        this.context = context;
        this.executor = executor;
    }

    /**
     * Keys are display names and values are the hashCode of that row's ContactsHolder. Rows with a
     * null name are dropped. If two rows share a name, toMap keeps the later pair, so Ann→1
     * followed by Ann→2 yields Ann→2.
     */
    public final Map loadContacts() {
        ExecutorService executorService = Session.defaultExecutor;
        ContentResolver contentResolver = this.context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
        Iterable iterable = Session.query(contentResolver, ContactsUris.contacts, null, null, null);
        ArrayList arrayList = new ArrayList();
        for (ContactsHolder contactsHolder : (Iterable<ContactsHolder>) iterable) {
            Pair entry = null;
            String str = contactsHolder.displayName;
            if (str != null) {
                entry = new Pair(str, Integer.valueOf(contactsHolder.hashCode()));
            }
            if (entry != null) {
                arrayList.add(entry);
            }
        }
        return MapsKt.toMap(arrayList);
    }
}
