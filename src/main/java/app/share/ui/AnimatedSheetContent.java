/*
 * Draws the comment area inside an animated-visibility block of the share sheet: a full-width
 * column holding a thin separator line and then the comment field. invoke reads the share palette
 * from the composition, emits the column node, fills it and closes it. The state's comment text,
 * the count and three callbacks go to ChatPickerComposables.drawSearchField unchanged.
 */
package app.share.ui;

import app.intent.ShareUiState;

import kotlin.Unit;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;
import runtime.LocalMap;

import androidx.compose.animation.AnimatedVisibilityScope;

import ui.BackgroundKt;
import W0.FillElement;
import ui.SizeKt;

import graphics.ColorFactory;

import layout.Arrangements;
import layout.ColumnPolicies;
import layout.ColumnPolicy;
import layout.Spacers;

import node.KeySetter;
import node.NodeFactory;
import node.NodeSetters;
import node.UiNode;

import ui.Alignments;
import ui.Modifiers;
import ui.UiModifier;

import utils.HashUtils;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class AnimatedSheetContent implements Function3 {
    public final ShareUiState state;

    public final int count;

    public final Function1 onCommentChange;

    public final Function0 onSend;

    public final Function0 onCancel;

    public AnimatedSheetContent(ShareUiState shareUiState, int i, Function1 predicate, Function0 supplier, Function0 supplier2) {
        this.state = shareUiState;
        this.count = i;
        this.onCommentChange = predicate;
        this.onSend = supplier;
        this.onCancel = supplier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        AnimatedVisibilityScope visibilityScope = (AnimatedVisibilityScope) obj;
        Composer composer = (Composer) obj2;
        ((Number) obj3).intValue();
        Intrinsics.checkNotNullParameter(visibilityScope, "$this$AnimatedVisibility");
        // The palette comes from ShareColorDefaults.localColors, which ShareColorDefaults also
        // exposes as LocalShareColors; only its separator colour is used here.
        ShareColors shareColors = (ShareColors) composer.consume(ShareColorDefaults.localColors);
        ColumnPolicy policy = ColumnPolicies.of(Arrangements.TOP, Alignments.START, composer, 0);
        int hash = Long.hashCode(composer.compoundKeyHash);
        LocalMap localMap = composer.currentLocalMap();
        FillElement fillElement = SizeKt.FillWholeMaxWidth;
        UiModifier modifier = Modifiers.materialize(composer, fillElement);
        UiNode.COMPANION.getClass();
        NodeFactory factory = NodeSetters.factory;
        // While inserting, a new node is created through the factory; otherwise the existing one
        // is reused. The setters below then update that node, so this start must pair with the
        // end(true) after the children.
        composer.startReusableNode();
        if (composer.inserting) {
            composer.createNode(factory);
        } else {
            composer.useNode();
        }
        ComposeUtils.set(composer, NodeSetters.setMeasurePolicy, policy);
        ComposeUtils.set(composer, NodeSetters.setLocalMap, localMap);
        KeySetter keySetter = NodeSetters.setKeyHash;
        // The key hash is pushed to the node only on first insert or when it differs from the
        // remembered value, so an unchanged hash costs no update.
        if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), Integer.valueOf(hash))) {
            HashUtils.updateNode(hash, composer, hash, keySetter);
        }
        ComposeUtils.set(composer, NodeSetters.setModifier, modifier);
        // The separator is a full-width spacer one unit high, filled with the palette's separator
        // colour in a rectangle shape, and it is drawn above the comment field.
        Spacers.spacer(BackgroundKt.background(SizeKt.height(fillElement, 1), shareColors.separator, ColorFactory.rectangleShape), composer, 0);
        ChatPickerComposables.drawSearchField(this.state.commentText, this.count, this.onCommentChange, this.onSend, this.onCancel, composer, 0);
        composer.end(true);

        return Unit.INSTANCE;
    }
}
