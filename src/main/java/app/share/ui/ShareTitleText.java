/*
 * Calls ChatPickerComposables.drawSearchField with a stored text, count and three callbacks, the
 * same call AnimatedSheetContent makes with the state's comment text. The incoming changed flags
 * are replaced by updateChangedFlags(1), and the constructor's trailing flags argument is not
 * stored.
 */
package app.share.ui;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class ShareTitleText implements Function2 {
    public final String text;

    public final int count;

    public final Function1 onCommentChange;

    public final Function0 onSend;

    public final Function0 onCancel;

    public ShareTitleText(String str, int i, Function1 predicate, Function0 supplier, Function0 supplier2, int flags) {
        this.text = str;
        this.count = i;
        this.onCommentChange = predicate;
        this.onSend = supplier;
        this.onCancel = supplier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int i = ComposeUtils.updateChangedFlags(1);
        ChatPickerComposables.drawSearchField(this.text, this.count, this.onCommentChange, this.onSend, this.onCancel, composer, i);
        return Unit.INSTANCE;
    }
}
