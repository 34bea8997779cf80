/*
 * Each function passes its arguments by name to one Compose composable and adds no state,
 * remembered values or branching of its own. None of the parameters has a default, so callers must
 * pass every argument.
 */
package C0

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle

/*
 * The foundation and animation composables of the share sheet with plain parameters, so that its
 * Java can call them with the composer.
 */

/** BasicTextField(value, onValueChange) with the options the share sheet gives. */
@Composable
fun shareTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    textStyle: TextStyle,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
    singleLine: Boolean,
    maxLines: Int,
    cursorBrush: Brush,
) {
    // The field shows only the value it is given. A typed change persists only if the caller
    // passes the new string back as value on the next composition.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        cursorBrush = cursorBrush,
    )
}

/** LazyVerticalGrid(columns, modifier, contentPadding) with [content] adding its items. */
@Composable
fun shareGrid(columns: GridCells, modifier: Modifier, contentPadding: PaddingValues, content: LazyGridScope.() -> Unit) {
    // Content runs as the grid's item-declaring lambda, not as a composable, so it must add
    // entries through LazyGridScope calls rather than emit UI directly.
    LazyVerticalGrid(columns = columns, modifier = modifier, contentPadding = contentPadding, content = content)
}

/** AnimatedVisibility(visible, enter, exit) around [content]. */
@Composable
fun shareVisibility(
    visible: Boolean,
    enter: EnterTransition,
    exit: ExitTransition,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Content stays composed while the exit transition plays, so it remains on screen briefly
    // after visible turns false.
    AnimatedVisibility(visible = visible, enter = enter, exit = exit, content = content)
}

/** AnimatedContent(targetState, transitionSpec, label) with [content] for each state. */
@Composable
fun shareAnimatedContent(
    targetState: Any?,
    transitionSpec: AnimatedContentTransitionScope<Any?>.() -> ContentTransform,
    label: String,
    content: @Composable AnimatedContentScope.(Any?) -> Unit,
) {
    // Target states are compared with equals, so an equal new state starts no transition. During a
    // change, content is called for both the outgoing and the incoming state.
    AnimatedContent(targetState = targetState, transitionSpec = transitionSpec, label = label, content = content)
}
