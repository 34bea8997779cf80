/*
 * Value describing one chat offered in the share sheet: its id, display name, optional avatar
 * path, and group, pinned and unread flags. Equality, hashing and toString cover only the six
 * constructor values. The four alias fields mirror some of those values so the sheet can read them
 * under other names.
 */
package app.intent;

import dispatch.StringHelper;

import hashing.HashCombiner;

import hashutils.HashUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ShareChatItem {
    public final String avatarPath;
    public final boolean hasUnread;
    public final String id;
    public final boolean isGroup;
    public final boolean isPinned;
    public final String name;

    /** The share sheet reads name, avatarPath, hasUnread and isGroup under these names. */
    public final String title;
    /**
     * Always the same reference as avatarPath, so it may be null.
     */
    public final String photoUri;
    public final boolean showsBadge;
    /**
     * Copied from isGroup, so a group chat reports isDark as true.
     */
    public final boolean isDark;

    public ShareChatItem(String id, String name, String avatarPath, boolean isGroup, boolean isPinned, boolean hasUnread) {
        this.id = id;
        this.name = name;
        this.avatarPath = avatarPath;
        this.isGroup = isGroup;
        this.isPinned = isPinned;
        this.hasUnread = hasUnread;
        this.title = name;
        this.photoUri = avatarPath;
        this.showsBadge = hasUnread;
        this.isDark = isGroup;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShareChatItem)) {
            return false;
        }
        ShareChatItem shareChatItem = (ShareChatItem) obj;
        // Fields are compared in declaration order. The alias fields are skipped, since they
        // always match their sources.
        if (!Intrinsics.areEqual(this.id, shareChatItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, shareChatItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avatarPath, shareChatItem.avatarPath)) {
            return false;
        }
        if (this.isGroup != shareChatItem.isGroup) {
            return false;
        }
        if (this.isPinned != shareChatItem.isPinned) {
            return false;
        }
        return this.hasUnread == shareChatItem.hasUnread;
    }

    @Override
    public final int hashCode() {
        // Chains hash * 31 + field over id, name, avatar, isGroup, isPinned and hasUnread, in that
        // order. A null avatar contributes 0, while id is dereferenced directly and must not be
        // null.
        int hash = HashCombiner.addString(this.id.hashCode() * 31, 31, this.name);
        String avatar = this.avatarPath;
        return Boolean.hashCode(this.hasUnread) + HashUtils.addBoolean(HashUtils.addBoolean((hash + (avatar == null ? 0 : avatar.hashCode())) * 31, 31, this.isGroup), 31, this.isPinned);
    }

    @Override
    public final String toString() {
        // The builder starts with id and name already appended; the rest follow in the same field
        // order.
        StringBuilder builder = StringHelper.builder("ShareChatItem(id=", this.id, ", name=", this.name, ", avatarPath=");
        builder.append(this.avatarPath);
        builder.append(", isGroup=");
        builder.append(this.isGroup);
        builder.append(", isPinned=");
        builder.append(this.isPinned);
        builder.append(", hasUnread=");
        builder.append(this.hasUnread);
        builder.append(")");
        return builder.toString();
    }
}
