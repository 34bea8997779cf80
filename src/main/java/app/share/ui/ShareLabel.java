/*
 * Calls ChatPickerComposables.drawSearchBar with the stored query, change callback and close
 * callback. The incoming changed flags are discarded and replaced by updateChangedFlags(1). The
 * trailing constructor int is not stored.
 */
package app.share.ui;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class ShareLabel implements Function2 {
    public final String query;

    public final Function1 onQueryChange;

    public final Function0 onSearchClose;

    public ShareLabel(String str, Function1 predicate, Function0 supplier, int i) {
        this.query = str;
        this.onQueryChange = predicate;
        this.onSearchClose = supplier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int i = ComposeUtils.updateChangedFlags(1);
        ChatPickerComposables.drawSearchBar(this.query, this.onQueryChange, this.onSearchClose, composer, i);
        return Unit.INSTANCE;
    }
}
