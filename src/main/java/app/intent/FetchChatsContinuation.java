/*
 * Loads the chats a share can be sent to, as a coroutine body run for ShareChatViewModel.
 * invokeSuspend reads the view model's database holder and runs one query for up to 200 non-secret
 * chats that have a last message. For each row it asks two more tables whether the chat is pinned
 * or unread, and it resolves the chat's image file. The rows become ShareChatItem objects, sorted
 * with ChatOrderComparator before they are returned. Without a database it returns an empty list.
 * invoke and create give each run a fresh instance tied to the same view model.
 */
package app.intent;

import kotlin.Unit;


import app.chats.ChatOrderComparator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import kotlinx.coroutines.CoroutineScope;

import app.core2.ChannelHandler;

import java.io.File;
import java.util.ArrayList;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;

public final class FetchChatsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The view model whose database field supplies both the Context and the SQLiteDatabase used
     * below.
     */
    public final ShareChatViewModel this$0;

    public FetchChatsContinuation(ShareChatViewModel shareChatViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = shareChatViewModel;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Builds a new instance for this continuation and runs its body at once, with Unit as the
        // resumed value.
        return ((FetchChatsContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FetchChatsContinuation(this.this$0, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine resumed with a failure, before any database work starts.
        ResultKt.throwOnFailure(result);
        ChannelHandler channelHandler = this.this$0.database;
        if (channelHandler != null) {
            // The holder keeps the open database as secondary and the Context as primary; a null
            // holder or a null database leads to the empty list at the end.
            SQLiteDatabase db = (SQLiteDatabase) channelHandler.secondary;
            if (db != null) {
                ArrayList<ShareChatItem> chats = new ArrayList<>();
                try {
                    // The name falls back from ChatAttributes.name to, for one-to-one chats only,
                    // the public display name and then Contact.arxId, so a group with no stored
                    // name gets NULL. The image column is registrationId plus '.jpg', and only for
                    // one-to-one chats that have a profile image URL. Rows come newest first by
                    // last message time, capped at 200.
                    Cursor rawQuery = db.rawQuery("\n            SELECT\n                DISTINCT(Chat.id),\n                COALESCE(ChatAttributes.name,\n                    CASE\n                        WHEN Chat.isGroup = 0 THEN COALESCE(ContactPublicDetails.displayName, Contact.arxId)\n                        ELSE NULL\n                    END) AS name,\n                Chat.isGroup,\n                CASE\n                    WHEN Chat.isGroup = 0 AND ContactPublicDetails.profileImageUrl IS NOT NULL\n                        THEN ContactPublicDetails.registrationId || '.jpg'\n                    ELSE NULL\n                END AS chatImageUrl,\n                Msg.createdAtInMilliseconds AS lastMessageCreatedAt\n            FROM Chat\n            LEFT JOIN ChatAttributes ON Chat.id = ChatAttributes.chatId\n            LEFT JOIN ChatContact ON Chat.id = ChatContact.chatId\n            LEFT JOIN ContactPublicDetails ON ChatContact.registrationId = ContactPublicDetails.registrationId\n            LEFT JOIN Contact ON ContactPublicDetails.registrationId = Contact.registrationId\n            LEFT JOIN Message AS Msg ON Chat.lastMessageId = Msg.id\n            WHERE Chat.lastMessageId IS NOT NULL AND Chat.isSecret = 0\n            ORDER BY Msg.createdAtInMilliseconds DESC\n            LIMIT 200\n        ", null);
                    Intrinsics.checkNotNullExpressionValue(rawQuery, "rawQuery(...)");
                    try {
                        while (rawQuery.moveToNext()) {
                            String chatId = rawQuery.getString(0);
                            // Rows without an id are skipped rather than turned into items.
                            if (chatId == null) {
                                continue;
                            }
                            String name = rawQuery.getString(1);
                            if (name == null) {
                                // A group with no stored name is shown under its chat id.
                                name = chatId;
                            }
                            // Only the value 1 means group; any other integer is treated as a
                            // one-to-one chat.
                            boolean isGroup = rawQuery.getInt(2) == 1;
                            String imageName = rawQuery.getString(3);
                            // A failed pinned/unread lookup counts as false.
                            boolean pinned;
                            try {
                                Cursor pinnedCursor = db.rawQuery("SELECT chatId FROM PinnedChats WHERE chatId = ?", new String[]{chatId});
                                Intrinsics.checkNotNullExpressionValue(pinnedCursor, "rawQuery(...)");
                                try {
                                    // moveToFirst is true when at least one PinnedChats row has
                                    // this chat id, so the row's presence alone marks the chat
                                    // pinned. Each chat costs two extra queries, so 200 rows mean
                                    // 400 lookups.
                                    pinned = pinnedCursor.moveToFirst();
                                } catch (Throwable th) {
                                    // Closes the cursor while keeping the original throwable, then
                                    // rethrows into the catch below, which sets the flag to false.
                                    CloseableKt.closeFinally(pinnedCursor, th);
                                    throw th;
                                }
                                pinnedCursor.close();
                            } catch (Exception e) {
                                pinned = false;
                            }
                            boolean unread;
                            try {
                                Cursor unreadCursor = db.rawQuery("SELECT chatId FROM UnreadChats WHERE chatId = ?", new String[]{chatId});
                                Intrinsics.checkNotNullExpressionValue(unreadCursor, "rawQuery(...)");
                                try {
                                    unread = unreadCursor.moveToFirst();
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(unreadCursor, th);
                                    throw th;
                                }
                                unreadCursor.close();
                            } catch (Exception e) {
                                unread = false;
                            }
                            // Chat images live in the app's files directory; missing files give no path.
                            String imagePath;
                            if (imageName != null && imageName.length() != 0) {
                                File filesDir = ((Context) channelHandler.primary).getFilesDir();
                                File file = new File(filesDir, imageName);
                                // For example, an image name "abc.jpg" becomes the absolute path
                                // of filesDir/abc.jpg when that file exists; otherwise the item
                                // has no image.
                                imagePath = file.exists() ? file.getAbsolutePath() : null;
                            } else {
                                imagePath = null;
                            }
                            chats.add(new ShareChatItem(chatId, name, imagePath, isGroup, pinned, unread));
                        }
                    } catch (Throwable th) {
                        // A failure while reading rows closes the cursor and rethrows to the outer
                        // catch, which only logs it, so the chats collected so far are still
                        // sorted and returned.
                        CloseableKt.closeFinally(rawQuery, th);
                        throw th;
                    }
                    rawQuery.close();
                } catch (Exception e) {
                    Log.e("ShareChatDao", "Error fetching chats", e);
                }
                // The final order comes from ChatOrderComparator, so it can differ from the
                // query's newest-first order.
                CollectionsKt.sortWith(chats, new ChatOrderComparator(8));
                return chats;
            }
        }
        // A missing holder or a missing open database gives an empty list rather than an error.
        return EmptyList.INSTANCE;
    }
}
