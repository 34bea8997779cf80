/*
 * Draws the main body of the share sheet in one of two modes, fixed by the constructor used. The
 * eight-argument constructor sets kind 1. That mode emits a full-width column holding a divider,
 * then a loading indicator or the chat list depending on state.isLoading, then a spacer sized from
 * the bottom window insets. The nine-argument constructor sets kind 0, which only forwards the
 * state and seven callbacks to drawChatList with updated flags.
 */
package app.share.ui;

import app.intent.ShareUiState;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;
import runtime.LocalMap;

import helpers.InsetsModifierFactory;

import java.util.WeakHashMap;

import ui.SizeKt;

import kotlin.jvm.internal.Intrinsics;

import layout.Arrangements;
import layout.ColumnPolicies;
import layout.ColumnPolicy;
import layout.InsetSpacers;
import layout.Insets;
import layout.InsetsCache;
import layout.InsetsHolders;
import layout.InsetsKeys;

import locals.InsetsLocal;

import node.KeySetter;
import node.NodeFactory;
import node.NodeSetters;
import node.UiNode;

import ui.Alignments;
import ui.ModifierRoot;
import ui.Modifiers;
import ui.UiModifier;

import utils.HashUtils;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class ShareSheetBody implements Function2 {
    /**
     * Set to 1 by the eight-argument constructor and to 0 by the nine-argument one; invoke treats
     * any value other than 0 as the column mode.
     */
    public final int kind;

    public final ShareUiState state;

    public final Function1 onQueryChange;

    public final Function1 onSearchActiveChange;

    public final Function1 onChatToggle;

    public final Function1 onCommentChange;

    public final Function0 onSend;

    public final Function0 onSearchClose;

    public final Function0 onCancel;

    public ShareSheetBody(ShareUiState shareUiState, Function1 predicate, Function1 predicate2, Function1 predicate3, Function1 predicate4, Function0 supplier, Function0 supplier2, Function0 supplier3) {
        this.kind = 1;
        this.state = shareUiState;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onChatToggle = predicate3;
        this.onCommentChange = predicate4;
        this.onSend = supplier;
        this.onSearchClose = supplier2;
        this.onCancel = supplier3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            // This mode never skips: the received flags are discarded and drawChatList gets
            // updateChangedFlags(1).
            case 0: {
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                int i = ComposeUtils.updateChangedFlags(1);
                ChatPickerComposables.drawChatList(this.state, this.onQueryChange, this.onSearchActiveChange, this.onChatToggle, this.onCommentChange, this.onSend, this.onSearchClose, this.onCancel, composer, i);
                break;
            }
            default: {
                Composer composer = (Composer) obj;
                int i = ((Number) obj2).intValue();
                // The column is drawn only when shouldExecute agrees, given the lowest flag bit
                // and whether the low two bits differ from 2; otherwise the whole group is skipped
                // to its end.
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    ColumnPolicy policy = ColumnPolicies.of(Arrangements.TOP, Alignments.START, composer, 0);
                    int hash = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap = composer.currentLocalMap();
                    UiModifier modifier = Modifiers.materialize(composer, SizeKt.FillWholeMaxWidth);
                    UiNode.COMPANION.getClass();
                    NodeFactory factory = NodeSetters.factory;
                    // While inserting, a fresh node comes from NodeSetters.factory; otherwise the
                    // existing node is reused. The measure policy, local map, key hash and
                    // modifier are then set on it. composer.end(true) after the bottom spacer
                    // closes the node, so the children must be emitted between the two.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(factory);
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.set(composer, NodeSetters.setMeasurePolicy, policy);
                    ComposeUtils.set(composer, NodeSetters.setLocalMap, localMap);
                    KeySetter keySetter = NodeSetters.setKeyHash;
                    // The key hash is written only on first insert or when the remembered value
                    // differs from the current compound key hash, which avoids an update when the
                    // hash is unchanged.
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(hash))) {
                        HashUtils.updateNode(hash, composer, hash, keySetter);
                    }
                    ComposeUtils.set(composer, NodeSetters.setModifier, modifier);
                    ChatPickerComposables.drawDivider(0, composer);
                    ShareUiState shareUiState = this.state;
                    // The loading and loaded states use separate replace groups with distinct
                    // keys, so switching between them replaces the content rather than reusing the
                    // other state's slots.
                    if (shareUiState.isLoading) {
                        composer.startReplaceGroup(1598712456);
                        ChatPickerComposables.drawLoadingIndicator(0, composer);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(1598714531);
                        // The flags here are 0, not the updateChangedFlags(1) used on the kind 0
                        // path.
                        ChatPickerComposables.drawChatList(shareUiState, this.onQueryChange, this.onSearchActiveChange, this.onChatToggle, this.onCommentChange, this.onSend, this.onSearchClose, this.onCancel, composer, 0);
                        composer.end(false);
                    }
                    WeakHashMap holders = InsetsCache.holders;
                    // The spacer's size comes from the current bottom insets, applied through a
                    // composed modifier on the empty modifier root, so the column ends with space
                    // that matches the bottom insets.
                    Insets insets = InsetsHolders.current(composer).bottom;
                    InsetsLocal insetsKey = InsetsKeys.key;
                    InsetsModifierFactory insetsFactory = new InsetsModifierFactory(insets, 7);
                    InsetSpacers.spacer(composer, Modifiers.composed(ModifierRoot.EMPTY, insetsFactory));
                    composer.end(true);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The trailing int only selects this overload, which sets kind 0; its value is not stored.
     */
    public ShareSheetBody(ShareUiState shareUiState, Function1 predicate, Function1 predicate2, Function1 predicate3, Function1 predicate4, Function0 supplier, Function0 supplier2, Function0 supplier3, int i1) {
        this.kind = 0;
        this.state = shareUiState;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onChatToggle = predicate3;
        this.onCommentChange = predicate4;
        this.onSend = supplier;
        this.onSearchClose = supplier2;
        this.onCancel = supplier3;
    }
}
