package app.share.ui;

import app.dispatch.TaskDispatcher;

import app.unsigned.Unit;

import app.camera.imaging.Composer;
import runtime.EmptyMarker;
import runtime.Sentinels;

import animation.ContentScope;

import java.util.ArrayList;

import functions.QuadFunction;
import functions.Predicate;
import functions.Supplier;

import internal.Intrinsics;

/**
 * Animated header content: a search bar while the target state is true, otherwise the summary of
 * selected chats.
 */
public final class ShareAnimatedContent implements QuadFunction {
    public final String query;

    public final Predicate onQueryChange;

    public final Predicate onSearchActiveChange;

    public final Supplier onSearchClose;

    public final ArrayList selectedChats;

    public ShareAnimatedContent(String str, Predicate predicate, Predicate predicate2, Supplier supplier, ArrayList selectedChats) {
        this.query = str;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onSearchClose = supplier;
        this.selectedChats = selectedChats;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        ContentScope contentScope = (ContentScope) obj;
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        Composer composer = (Composer) obj3;
        ((Number) obj4).intValue();
        Intrinsics.checkParameter(contentScope, "$this$AnimatedContent");
        Predicate predicate = this.onSearchActiveChange;
        EmptyMarker empty = Sentinels.EMPTY;
        if (booleanValue) {
            // Each branch has its own group key, so remembered callbacks from one branch are never
            // reused by the other.
            composer.startReplaceGroup(1408667779);
            // The close callback is rebuilt only when either captured lambda changes, so the
            // search bar gets the same instance across recompositions.
            boolean f = composer.changed(predicate) | composer.changed(this.onSearchClose);
            Object M = composer.rememberedValue();
            // EMPTY means nothing is remembered in this slot yet, as on first composition.
            if (f || M == empty) {
                M = new TaskDispatcher(26, predicate, this.onSearchClose);
                composer.updateRememberedValue(M);
            }
            ChatPickerComposables.drawSearchBar(this.query, this.onQueryChange, (Supplier) M, composer, 0);
            composer.end(false);
        } else {
            composer.startReplaceGroup(1408883229);
            boolean f = composer.changed(predicate);
            Object M2 = composer.rememberedValue();
            if (f || M2 == empty) {
                // Kind 0 invokes onSearchActiveChange with true.
                M2 = new ShareCallback(predicate, 0);
                composer.updateRememberedValue(M2);
            }
            ChatPickerComposables.drawSelectedSummary(this.selectedChats, (Supplier) M2, composer, 0);
            composer.end(false);
        }

        return Unit.INSTANCE;
    }
}
