/*
 * Renders one cell of a lazy grid of chats. The grid passes the item index, and the code looks up
 * the chat in items and marks it selected when its id is in state.selectedIds. It then draws the
 * chat with a remembered toggle callback.
 */
package app.share.ui;

import app.intent.ShareChatItem;
import app.intent.ShareUiState;

import kotlin.Unit;

import app.camera.imaging.Composer;
import runtime.Sentinels;

import androidx.compose.foundation.lazy.grid.LazyGridItemScope;

import actions.ToggleAction;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ShareTargetList extends Lambda implements Function4 {
    public final List items;

    public final ShareUiState state;

    public final Function1 onChatToggle;

    public ShareTargetList(List list, ShareUiState shareUiState, Function1 predicate) {
        super(4);
        this.items = list;
        this.state = shareUiState;
        this.onChatToggle = predicate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyGridItemScope itemScope = (LazyGridItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // Changed bits for the scope sit under mask 6 and those for the index under mask 48. When
        // the caller left them unset, they are filled by asking the composer: 4 or 32 for changed,
        // 2 or 16 for unchanged.
        if ((intValue2 & 6) == 0) {
            intValue2 |= composer.changed(itemScope) ? 4 : 2;
        }
        int d = (intValue2 & 48) == 0 ? intValue2 | (composer.changedInt(intValue) ? 32 : 16) : intValue2;
        // Skipping needs bits 1, 2, 16 and 128 to read as 146, meaning bit 1 is clear and the
        // other three are set, and isSkipping must also be true. For flags 0 with an unchanged
        // scope and index, d becomes 18, and 18 & 147 is 18, so the cell is drawn.
        if ((d & 147) == 146 && composer.isSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The index must lie inside items, or List.get throws.
            ShareChatItem shareChatItem = (ShareChatItem) this.items.get(intValue);
            composer.startReplaceGroup(-1641850508);

            boolean containsKey = this.state.selectedIds.contains(shareChatItem.id);
            Function1 predicate = this.onChatToggle;
            boolean f = composer.changed(predicate) | composer.changed(shareChatItem);
            Object M = composer.rememberedValue();

            // The ToggleAction is rebuilt when the toggle callback or the chat item changed, or
            // when nothing has been remembered yet.
            if (f || M == Sentinels.EMPTY) {
                M = new ToggleAction(predicate, shareChatItem);
                composer.updateRememberedValue(M);
            }

            ChatPickerComposables.drawChatItem(shareChatItem, containsKey, (Function0) M, composer, 0);
            composer.end(false);
        }

        return Unit.INSTANCE;
    }
}
