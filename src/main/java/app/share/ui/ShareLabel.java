package app.share.ui;

import app.unsigned.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import functions.Function2;
import functions.Predicate;
import functions.Supplier;

/**
 * Recompose callback that redraws the search bar with the captured query and callbacks.
 */
public final class ShareLabel implements Function2 {
    public final String query;

    public final Predicate onQueryChange;

    public final Supplier onSearchClose;

    public ShareLabel(String str, Predicate predicate, Supplier supplier, int i) {
        this.query = str;
        this.onQueryChange = predicate;
        this.onSearchClose = supplier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Passes updateChangedFlags(1) instead of the incoming flags.
        int i = ComposeUtils.updateChangedFlags(1);
        ChatPickerComposables.drawSearchBar(this.query, this.onQueryChange, this.onSearchClose, composer, i);
        return Unit.INSTANCE;
    }
}
