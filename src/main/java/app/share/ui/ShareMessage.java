/*
 * Calls ChatPickerComposables.drawAvatar with a stored name and selection flag, passing
 * updateChangedFlags(1) in place of the flags received. The leading constructor int is not stored.
 */
package app.share.ui;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import kotlin.jvm.functions.Function2;

public final class ShareMessage implements Function2 {
    public final String name;

    public final boolean selected;

    public ShareMessage(int i, String str, boolean z) {
        this.name = str;
        this.selected = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int i = ComposeUtils.updateChangedFlags(1);
        ChatPickerComposables.drawAvatar(this.name, this.selected, composer, i);
        return Unit.INSTANCE;
    }
}
