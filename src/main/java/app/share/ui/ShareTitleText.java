package app.share.ui;

import app.unsigned.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import functions.Function2;
import functions.Predicate;
import functions.Supplier;

/**
 * Recompose callback that redraws the search field from the captured text, count and callbacks.
 */
public final class ShareTitleText implements Function2 {
    public final String text;

    public final int count;

    public final Predicate onCommentChange;

    public final Supplier onSend;

    public final Supplier onCancel;

    public ShareTitleText(String str, int i, Predicate predicate, Supplier supplier, Supplier supplier2, int flags) {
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
        // Ignores the incoming flags and passes updateChangedFlags(1) to the field.
        int i = ComposeUtils.updateChangedFlags(1);
        ChatPickerComposables.drawSearchField(this.text, this.count, this.onCommentChange, this.onSend, this.onCancel, composer, i);
        return Unit.INSTANCE;
    }
}
