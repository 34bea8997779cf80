/*
 * Draws one of three small icons in the share sheet, chosen by kind and tinted from the palette it
 * was built with. Kinds 0 and 1 draw the platform close icon in the secondary label colour, at
 * sizes 16 and 14, with different content descriptions. Any other kind draws the platform search
 * icon in the label colour at size 22.
 */
package app.share.ui;

import kotlin.Unit;

import app.camera.imaging.Composer;

import ui.SizeKt;

import com.bumptech.glide.PainterResources;
import com.bumptech.glide.StringResources;

import material.IconRenderer;

import painting.IconPainter;

import ui.ModifierRoot;

public final class ShareIconButton implements kotlin.jvm.functions.Function2 {
    public final int kind;

    public final ShareColors colors;

    public ShareIconButton(ShareColors shareColors, int i) {
        this.kind = i;
        this.colors = shareColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch first asks the composer whether to run, passing the lowest bit of the flags
        // and whether the low two bits differ from 2. For flags 2 the second argument is false.
        // When shouldExecute returns false, the group is skipped to its end and nothing is drawn.
        switch (kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    IconPainter painter = PainterResources.painterResource(android.R.drawable.ic_menu_close_clear_cancel, composer);
                    // The content description is a string resource looked up through the composer;
                    // kind 1 and the default kind each use their own resource.
                    String label = StringResources.stringResource(2131886303, composer);
                    long j = this.colors.secondaryLabel;
                    // The colour is read from this instance's palette at draw time, so a different
                    // ShareColors gives a different tint.
                    IconRenderer.draw(painter, label, SizeKt.size(ModifierRoot.EMPTY, 16), j, composer, 384);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    IconPainter painter = PainterResources.painterResource(android.R.drawable.ic_menu_close_clear_cancel, composer);
                    String label = StringResources.stringResource(2131886306, composer);
                    long j = this.colors.secondaryLabel;
                    IconRenderer.draw(painter, label, SizeKt.size(ModifierRoot.EMPTY, 14), j, composer, 384);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    IconPainter painter = PainterResources.painterResource(android.R.drawable.ic_menu_search, composer);
                    String label = StringResources.stringResource(2131886307, composer);
                    long j = this.colors.label;
                    IconRenderer.draw(painter, label, SizeKt.size(ModifierRoot.EMPTY, 22), j, composer, 384);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
