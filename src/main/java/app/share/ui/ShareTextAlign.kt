package app.share.ui

import androidx.compose.ui.text.style.TextAlign

/** A text alignment (TextAlign) by its value: 3 centers the text. */
class ShareTextAlign(value: Int) {
    val align: TextAlign = when (value) {
        1 -> TextAlign.Left
        2 -> TextAlign.Right
        3 -> TextAlign.Center
        4 -> TextAlign.Justify
        5 -> TextAlign.Start
        6 -> TextAlign.End
        else -> TextAlign.Unspecified
    }
}
