/*
 * Chooses between the search bar and the selected-chats summary inside an animated content switch,
 * keyed by the boolean target state. Each branch remembers its click callback in the composition
 * and rebuilds it only when the functions it wraps change. This gives the drawn composables a
 * stable Function0 across recompositions.
 */
package app.share.ui;

import app.dispatch.TaskDispatcher;

import kotlin.Unit;

import app.camera.imaging.Composer;
import runtime.EmptyMarker;
import runtime.Sentinels;

import androidx.compose.animation.AnimatedContentScope;

import java.util.ArrayList;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ShareAnimatedContent implements Function4 {
    public final String query;

    public final Function1 onQueryChange;

    public final Function1 onSearchActiveChange;

    public final Function0 onSearchClose;

    public final ArrayList selectedChats;

    public ShareAnimatedContent(String str, Function1 predicate, Function1 predicate2, Function0 supplier, ArrayList selectedChats) {
        this.query = str;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onSearchClose = supplier;
        this.selectedChats = selectedChats;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        AnimatedContentScope contentScope = (AnimatedContentScope) obj;
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        Composer composer = (Composer) obj3;
        ((Number) obj4).intValue();
        Intrinsics.checkNotNullParameter(contentScope, "$this$AnimatedContent");
        Function1 predicate = this.onSearchActiveChange;
        EmptyMarker empty = Sentinels.EMPTY;
        // True draws the search bar and false draws the summary. Each branch opens its own replace
        // group with a distinct key and closes it with end(false), so one branch never reuses the
        // other branch's slots.
        if (booleanValue) {
            composer.startReplaceGroup(1408667779);
            // The single | makes both changed checks run even when the first one is true.
            boolean f = composer.changed(predicate) | composer.changed(this.onSearchClose);
            Object M = composer.rememberedValue();
            // The callback is rebuilt when a wrapped function changed, or when nothing has been
            // remembered yet and the slot still holds the EMPTY sentinel.
            if (f || M == empty) {
                M = new TaskDispatcher(26, predicate, this.onSearchClose);
                composer.updateRememberedValue(M);
            }
            ChatPickerComposables.drawSearchBar(this.query, this.onQueryChange, (Function0) M, composer, 0);
            composer.end(false);
        } else {
            composer.startReplaceGroup(1408883229);
            boolean f = composer.changed(predicate);
            Object M2 = composer.rememberedValue();
            if (f || M2 == empty) {
                // ShareCallback with kind 0 calls onSearchActiveChange with TRUE, so the summary's
                // callback reports search as active.
                M2 = new ShareCallback(predicate, 0);
                composer.updateRememberedValue(M2);
            }
            ChatPickerComposables.drawSelectedSummary(this.selectedChats, (Function0) M2, composer, 0);
            composer.end(false);
        }

        return Unit.INSTANCE;
    }
}
