package app.share.ui;

import C0.FoundationKt;

import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;

import kotlin.jvm.functions.Function1;

/** BasicTextField, as the share sheet's Java calls it. */
public final class ShareTextField {
    private ShareTextField() {
    }

    /**
     * BasicTextField(value, onValueChange, modifier, textStyle, keyboardOptions, keyboardActions,
     * singleLine, maxLines, cursorBrush). defaults holds the bits of BasicTextField's parameters
     * (value, onValueChange, modifier, enabled, readOnly, textStyle, keyboardOptions,
     * keyboardActions, singleLine, maxLines, ...) that take their default; the others given here
     * are left at theirs.
     */
    public static void basicTextField(String value, Function1 onValueChange, W0.p_2 modifier, boolean readOnly, ShareTextStyle textStyle, SearchFieldKeyboardOptions keyboardOptions, SearchFieldKeyboardActions keyboardActions, boolean singleLine, int maxLines, int minLines, Object visualTransformation, Object onTextLayout, d1.J_2 cursorBrush, Object decorationBox, K0.r_2 composer, int changed, int defaults) {
        boolean line = (defaults & 256) == 0 && singleLine;
        FoundationKt.shareTextField(value, onValueChange, modifier.modifier, textStyle.style,
                (defaults & 64) == 0 && keyboardOptions != null ? keyboardOptions.options : KeyboardOptions.Companion.getDefault(),
                (defaults & 128) == 0 && keyboardActions != null ? keyboardActions.actions : KeyboardActions.Companion.getDefault(),
                line, (defaults & 512) == 0 ? maxLines : (line ? 1 : Integer.MAX_VALUE), cursorBrush.brush, composer.c, 0);
    }
}
