package app.chats;

import app.intent.ShareChatItem;

import java.util.Comparator;

/**
 * Order of the share sheet's chats (kind 8): pinned chats first, then chats with unread messages;
 * the sort is stable, so within each group the newest-message-first order of the query stays.
 */
public final class ChatOrderComparator implements Comparator<ShareChatItem> {
    public final int kind;

    public ChatOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(ShareChatItem a, ShareChatItem b) {
        if (a.isPinned != b.isPinned) {
            return a.isPinned ? -1 : 1;
        }
        if (a.hasUnread != b.hasUnread) {
            return a.hasUnread ? -1 : 1;
        }
        return 0;
    }
}
