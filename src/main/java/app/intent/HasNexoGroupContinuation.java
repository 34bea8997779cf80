package app.intent;

import D9.x_2;

import app.contacts.StorageAccessor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import da.v_2;

import app.core2.ChannelHandler;

import java.util.Iterator;
import java.util.Set;

/**
 * Coroutine body that reports whether any of up to 200 'nexo_group' payloads has an active human
 * member according to MembershipChecker.
 */
public final class HasNexoGroupContinuation extends J9.i_2 implements R9.e_2 {
    public final ShareChatViewModel this$0;

    public HasNexoGroupContinuation(ShareChatViewModel shareChatViewModel, H9.c_2 continuation) {
        super(2, continuation);
        this.this$0 = shareChatViewModel;
    }

    @Override
    public final Object k(Object scope, Object continuation) {
        v_2 coroutineScope = (v_2) scope;
        return ((HasNexoGroupContinuation) n((H9.c_2) continuation, coroutineScope)).q(x_2.a);
    }

    @Override
    public final H9.c_2 n(H9.c_2 continuation, Object value) {
        return new HasNexoGroupContinuation(this.this$0, continuation);
    }

    @Override
    public final Object q(Object result) {
        Ea.l_2.S(result);
        ChannelHandler channelHandler = this.this$0.database;
        // Stays false when there is no database handle, no open database, or the query fails.
        boolean found = false;
        if (channelHandler != null) {
            SQLiteDatabase db = (SQLiteDatabase) channelHandler.secondary;
            if (db != null) {
                try {
                    Cursor rawQuery = db.rawQuery("SELECT payload FROM NexoChat WHERE chatKind = 'nexo_group' LIMIT 200", null);
                    boolean matched;
                    try {
                        // Walks the payload column row by row.
                        StorageAccessor cursorSequence = new StorageAccessor(rawQuery, 1);
                        O9.i_2 payloads = new O9.i_2(1, new Z9.k_2(0, cursorSequence), cursorSequence);
                        Z9.a_2 payloadSequence = new Z9.a_2(payloads);
                        Set allowedStatuses = MembershipChecker.allowedStatuses;
                        Iterator it = payloadSequence.iterator();
                        matched = false;
                        while (it.hasNext()) {
                            // Stops at the first match, so the remaining rows are never read.
                            if (MembershipChecker.isActiveHumanMember((String) it.next())) {
                                matched = true;
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        eb.g_2.C(rawQuery, th);
                        throw th;
                    }
                    eb.g_2.C(rawQuery, null);
                    found = matched;
                } catch (Exception e) {
                    // A failed lookup is reported as no group.
                }
            }
        }
        return found;
    }
}
