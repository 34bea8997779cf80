/*
 * Answers whether any stored chat of kind 'nexo_group' has a payload that
 * MembershipChecker.isActiveHumanMember accepts, as a coroutine body for ShareChatViewModel.
 * invokeSuspend reads up to 200 payloads through a sequence backed by the cursor and stops at the
 * first match. A missing database or a failed query gives false.
 */
package app.intent;

import kotlin.Unit;

import app.contacts.StorageAccessor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlinx.coroutines.CoroutineScope;

import app.core2.ChannelHandler;

import java.util.Iterator;
import java.util.Set;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.io.CloseableKt;

public final class HasNexoGroupContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShareChatViewModel this$0;

    public HasNexoGroupContinuation(ShareChatViewModel shareChatViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = shareChatViewModel;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Each call gets a fresh instance bound to the same view model, run with Unit as the
        // resumed value.
        return ((HasNexoGroupContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HasNexoGroupContinuation(this.this$0, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ChannelHandler channelHandler = this.this$0.database;
        boolean found = false;
        if (channelHandler != null) {
            SQLiteDatabase db = (SQLiteDatabase) channelHandler.secondary;
            if (db != null) {
                try {
                    // Only the payload column is read, and at most 200 rows are scanned, so a
                    // match beyond those rows is not seen.
                    Cursor rawQuery = db.rawQuery("SELECT payload FROM NexoChat WHERE chatKind = 'nexo_group' LIMIT 200", null);
                    boolean matched;
                    try {
                        // Walks the payload column row by row.
                        StorageAccessor cursorSequence = new StorageAccessor(rawQuery, 1);
                        Sequence payloads = SequencesKt.generateSequence(cursorSequence);
                        // constrainOnce lets the sequence be iterated only once, which fits a
                        // cursor that can only be walked forward.
                        Sequence payloadSequence = SequencesKt.constrainOnce(payloads);
                        Set allowedStatuses = MembershipChecker.allowedStatuses;
                        Iterator it = payloadSequence.iterator();
                        matched = false;
                        // Stops at the first accepted payload; with no rows the loop never runs
                        // and the result stays false.
                        while (it.hasNext()) {
                            if (MembershipChecker.isActiveHumanMember((String) it.next())) {
                                matched = true;
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(rawQuery, th);
                        throw th;
                    }
                    // Closes the cursor with no pending throwable on the normal path; on failure
                    // the catch above closes it and rethrows.
                    CloseableKt.closeFinally(rawQuery, null);
                    found = matched;
                } catch (Exception e) {
                    // A failed lookup is reported as no group.
                }
            }
        }
        // Boxed into a Boolean as the coroutine's result.
        return found;
    }
}
