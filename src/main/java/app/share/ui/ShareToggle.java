/*
 * Calls ChatPickerComposables.drawChatItem with a stored chat, selection flag and click callback.
 * ShareTargetList calls the same composable for each grid cell, but with flags 0 rather than
 * updateChangedFlags(1). The trailing constructor int is not stored.
 */
package app.share.ui;

import app.intent.ShareChatItem;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ShareToggle implements Function2 {
    public final ShareChatItem item;

    public final boolean selected;

    public final Function0 onClick;

    public ShareToggle(ShareChatItem shareChatItem, boolean z, Function0 supplier, int i) {
        this.item = shareChatItem;
        this.selected = z;
        this.onClick = supplier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int i = ComposeUtils.updateChangedFlags(1);
        ChatPickerComposables.drawChatItem(this.item, this.selected, this.onClick, composer, i);
        return Unit.INSTANCE;
    }
}
