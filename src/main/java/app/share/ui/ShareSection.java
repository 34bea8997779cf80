/*
 * Calls ChatPickerComposables.drawHeaderToggle with a stored search flag, query, selected chats
 * and three callbacks, all captured at construction.
 */
package app.share.ui;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class ShareSection implements Function2 {
    public final boolean searchActive;

    public final String query;

    public final ArrayList selectedChats;

    public final Function1 onQueryChange;

    public final Function1 onSearchActiveChange;

    public final Function0 onSearchClose;

    public final int flags;

    public ShareSection(boolean z, String str, ArrayList arrayList, Function1 predicate, Function1 predicate2, Function0 supplier, int i) {
        this.searchActive = z;
        this.query = str;
        this.selectedChats = arrayList;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onSearchClose = supplier;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Unlike the sibling wrappers, this one keeps the flags given at construction and ORs in
        // bit 1 before updateChangedFlags, so flags 6 become 7. The int argument passed to invoke
        // is ignored.
        int i = ComposeUtils.updateChangedFlags(this.flags | 1);
        ChatPickerComposables.drawHeaderToggle(this.searchActive, this.query, this.selectedChats, this.onQueryChange, this.onSearchActiveChange, this.onSearchClose, composer, i);
        return Unit.INSTANCE;
    }
}
