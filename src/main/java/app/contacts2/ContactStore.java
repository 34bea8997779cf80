package app.contacts2;

import app.unsigned.HeaderEntry;

import collections.MapUtils;

import internal.Intrinsics;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;

import contactdata.ContactsHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import provider.ContactsUris;
import provider.Session;

/**
 * Reads device contacts through the content resolver and pairs each display name with a key.
 */
public final class ContactStore {
    public final Context context;

    public final ExecutorService executor;

    public ContactStore(Context context, ExecutorService executor, Handler mainHandler) {
        Intrinsics.checkParameter(context, "context");
        Intrinsics.checkParameter(executor, "executor");
        Intrinsics.checkParameter(mainHandler, "mainHandler");
        this.context = context;
        this.executor = executor;
    }

    public final Map loadContacts() {
        ExecutorService executorService = Session.defaultExecutor;
        ContentResolver contentResolver = this.context.getContentResolver();
        Intrinsics.checkExpression(contentResolver, "getContentResolver(...)");
        // Queries every contact with no projection, selection or sort order, on the calling
        // thread.
        Iterable iterable = Session.query(contentResolver, ContactsUris.contacts, null, null, null);
        ArrayList arrayList = new ArrayList();
        for (ContactsHolder contactsHolder : (Iterable<ContactsHolder>) iterable) {
            HeaderEntry entry = null;
            String str = contactsHolder.displayName;
            // Contacts without a display name are skipped, so no entry ever has a null name.
            if (str != null) {
                entry = new HeaderEntry(str, Integer.valueOf(contactsHolder.hashCode()));
            }
            if (entry != null) {
                arrayList.add(entry);
            }
        }
        // When two contacts share a display name, MapUtils.toMap decides which entry is kept.
        return MapUtils.toMap(arrayList);
    }
}
