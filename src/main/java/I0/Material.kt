package I0

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.share.ui.ShareTextAlign
import app.share.ui.ShareTextStyle

/*
 * The material composables of the share sheet with plain parameters (colors as packed longs, dp as
 * floats), so that its Java can call them with the composer.
 */

/**
 * Text; [defaults] holds the bits of Text's parameters (text, modifier, color, fontSize, fontStyle,
 * fontWeight, fontFamily, letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap,
 * maxLines, minLines, ...) that take their default instead of the value given.
 */
@Composable
fun shareText(
    text: String,
    modifier: Modifier?,
    color: Long,
    fontSize: Long,
    fontWeight: FontWeight?,
    letterSpacing: Long,
    textAlign: ShareTextAlign?,
    lineHeight: Long,
    overflow: Int,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    defaults: Int,
) {
    fun given(bit: Int) = defaults and (1 shl bit) == 0
    Text(
        text = text,
        modifier = if (given(1) && modifier != null) modifier else Modifier,
        color = if (given(2)) Color(color.toULong()) else Color.Unspecified,
        fontSize = if (given(3)) ShareTextStyle.textUnit(fontSize) else TextUnit.Unspecified,
        fontWeight = if (given(5)) fontWeight else null,
        letterSpacing = if (given(7)) ShareTextStyle.textUnit(letterSpacing) else TextUnit.Unspecified,
        textAlign = if (given(9) && textAlign != null) textAlign.align else null,
        lineHeight = if (given(10)) ShareTextStyle.textUnit(lineHeight) else TextUnit.Unspecified,
        overflow = if (given(11)) overflowOf(overflow) else TextOverflow.Clip,
        softWrap = if (given(12)) softWrap else true,
        maxLines = if (given(13)) maxLines else Int.MAX_VALUE,
        minLines = if (given(14)) minLines else 1,
    )
}

/** TextOverflow by its value: 1 clips, 2 ends with an ellipsis, 3 shows the overflow. */
private fun overflowOf(value: Int): TextOverflow = when (value) {
    2 -> TextOverflow.Ellipsis
    3 -> TextOverflow.Visible
    else -> TextOverflow.Clip
}

/** Icon(painter) tinted with [tint]. */
@Composable
fun shareIcon(painter: Painter, contentDescription: String?, modifier: Modifier, tint: Long) {
    Icon(painter, contentDescription, modifier, Color(tint.toULong()))
}

/** Surface of [color] with a shadow of [elevation] dp. */
@Composable
fun shareSurface(modifier: Modifier, shape: Shape, color: Long, elevation: Float, content: @Composable () -> Unit) {
    Surface(modifier = modifier, shape = shape, color = Color(color.toULong()), shadowElevation = elevation.dp, content = content)
}

/** An indeterminate CircularProgressIndicator in [color]. */
@Composable
fun shareProgress(modifier: Modifier, color: Long) {
    CircularProgressIndicator(modifier = modifier, color = Color(color.toULong()))
}
