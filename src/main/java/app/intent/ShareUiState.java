/*
 * Immutable state of the share sheet: a loading flag, full and filtered chat lists, selected ids,
 * comment, search query and search visibility, files to send, and a super-group flag. The mask
 * constructor builds an initial state with an empty selection, comment and query. copy derives a
 * new state by replacing only the fields whose mask bit is clear. Three alias fields repeat
 * allChats, isSearchActive and hasSuperGroups.
 */
package app.intent;

import hashing.HashCombiner;


import hashutils.HashUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Set;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;

public final class ShareUiState {
    public final List allChats;
    public final String commentText;
    public final List files;
    public final List filteredChats;
    public final boolean hasSuperGroups;
    public final boolean isLoading;
    public final boolean isSearchActive;
    public final String searchQuery;
    public final Set selectedIds;

    /** The share sheet reads allChats, isSearchActive and hasSuperGroups under these names. */
    public final List chats;
    public final boolean isSearchVisible;
    public final boolean showSuperGroups;

    // Bit 1 of mask sets isLoading; bits 2, 4 and 0x80 replace the chat and file lists with empty ones, bit 0x200 clears hasSuperGroups.
    public ShareUiState(List allChats, List filteredChats, List files, boolean hasSuperGroups, int mask) {
        // Example: mask 1|2 gives a loading state with an empty allChats list, while
        // filteredChats, files and hasSuperGroups come from the arguments. Mask 0 keeps all of
        // them and leaves isLoading false.
        this((mask & 1) != 0, (mask & 2) != 0 ? EmptyList.INSTANCE : allChats, (mask & 4) != 0 ? EmptyList.INSTANCE : filteredChats, EmptySet.INSTANCE, "", "", false, (mask & 0x80) != 0 ? EmptyList.INSTANCE : files, (mask & 0x200) != 0 ? false : hasSuperGroups);
    }

    public ShareUiState(boolean isLoading, List allChats, List filteredChats, Set selectedIds, String commentText, String searchQuery, boolean isSearchActive, List files, boolean hasSuperGroups) {
        // The lists are null-checked here, but selectedIds, commentText and searchQuery are not.
        Intrinsics.checkNotNullParameter(allChats, "allChats");
        Intrinsics.checkNotNullParameter(filteredChats, "filteredChats");
        Intrinsics.checkNotNullParameter(files, "files");
        this.isLoading = isLoading;
        this.allChats = allChats;
        this.filteredChats = filteredChats;
        this.selectedIds = selectedIds;
        this.commentText = commentText;
        this.searchQuery = searchQuery;
        this.isSearchActive = isSearchActive;
        this.files = files;
        this.hasSuperGroups = hasSuperGroups;
        this.chats = allChats;
        this.isSearchVisible = isSearchActive;
        this.showSuperGroups = hasSuperGroups;
    }

    /**
     * Set bits 4, 8, 16, 32 and 64 keep the old filteredChats, selectedIds, commentText,
     * searchQuery and isSearchActive; a clear bit takes the argument instead. isLoading, allChats,
     * files and hasSuperGroups are always carried over. For example, mask 4|16|32|64 = 116
     * replaces only selectedIds, so the other arguments may be placeholders.
     */
    public static ShareUiState copy(ShareUiState shareUiState, List filteredChats, Set selectedIds, String commentText, String searchQuery, boolean isSearchActive, int mask) {
        boolean isLoading = shareUiState.isLoading;
        List allChats = shareUiState.allChats;
        List newFilteredChats = (mask & 4) != 0 ? shareUiState.filteredChats : filteredChats;
        Set newSelectedIds = (mask & 8) != 0 ? shareUiState.selectedIds : selectedIds;
        String newCommentText = (mask & 16) != 0 ? shareUiState.commentText : commentText;
        String newSearchQuery = (mask & 32) != 0 ? shareUiState.searchQuery : searchQuery;
        boolean newIsSearchActive = (mask & 64) != 0 ? shareUiState.isSearchActive : isSearchActive;
        List files = shareUiState.files;
        boolean hasSuperGroups = shareUiState.hasSuperGroups;
        shareUiState.getClass();
        // The chosen values are null-checked here, so a clear bit paired with a null argument
        // throws instead of building a state.
        Intrinsics.checkNotNullParameter(allChats, "allChats");
        Intrinsics.checkNotNullParameter(newFilteredChats, "filteredChats");
        Intrinsics.checkNotNullParameter(newSelectedIds, "selectedIds");
        Intrinsics.checkNotNullParameter(newCommentText, "commentText");
        Intrinsics.checkNotNullParameter(newSearchQuery, "searchQuery");
        Intrinsics.checkNotNullParameter(files, "files");
        return new ShareUiState(isLoading, allChats, newFilteredChats, newSelectedIds, newCommentText, newSearchQuery, newIsSearchActive, files, hasSuperGroups);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShareUiState)) {
            return false;
        }
        ShareUiState shareUiState = (ShareUiState) obj;
        // Compares the nine constructor values; the alias fields follow from them.
        return this.isLoading == shareUiState.isLoading && Intrinsics.areEqual(this.allChats, shareUiState.allChats) && Intrinsics.areEqual(this.filteredChats, shareUiState.filteredChats) && Intrinsics.areEqual(this.selectedIds, shareUiState.selectedIds) && Intrinsics.areEqual(this.commentText, shareUiState.commentText) && Intrinsics.areEqual(this.searchQuery, shareUiState.searchQuery) && this.isSearchActive == shareUiState.isSearchActive && Intrinsics.areEqual(this.files, shareUiState.files) && this.hasSuperGroups == shareUiState.hasSuperGroups;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with factor 31 in declaration order, mixing in a constant false before
        // hasSuperGroups. toString likewise prints a fixed isSending=false, so that value never
        // tells two states apart.
        return Boolean.hashCode(this.hasSuperGroups) + HashUtils.addBoolean(HashUtils.addList(this.files, HashUtils.addBoolean(HashCombiner.addString(HashCombiner.addString((this.selectedIds.hashCode() + HashUtils.addList(this.filteredChats, HashUtils.addList(this.allChats, Boolean.hashCode(this.isLoading) * 31, 31), 31)) * 31, 31, this.commentText), 31, this.searchQuery), 31, this.isSearchActive), 31), 31, false);
    }

    @Override
    public final String toString() {
        return "ShareUiState(isLoading=" + this.isLoading + ", allChats=" + this.allChats + ", filteredChats=" + this.filteredChats + ", selectedIds=" + this.selectedIds + ", commentText=" + this.commentText + ", searchQuery=" + this.searchQuery + ", isSearchActive=" + this.isSearchActive + ", files=" + this.files + ", isSending=false, hasSuperGroups=" + this.hasSuperGroups + ")";
    }
}
