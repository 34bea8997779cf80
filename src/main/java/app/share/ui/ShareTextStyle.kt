package app.share.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * A text style (TextStyle) under the Java's name; the share sheet gives its color and font size
 * (the bits of [defaults] leave the others at their defaults).
 */
class ShareTextStyle(color: Long, fontSize: Long, fontWeight: ShareFontWeight?, letterSpacing: Long, fontStyle: Int, lineHeight: Long, defaults: Int) {
    @JvmField val style: TextStyle = TextStyle(
        color = if (defaults and 1 != 0) Color.Unspecified else Color(color.toULong()),
        fontSize = if (defaults and 2 != 0) TextUnit.Unspecified else textUnit(fontSize),
        fontWeight = if (defaults and 4 != 0) null else fontWeight?.weight,
    )

    companion object {
        /** The TextUnit of a packed value: its type in bits 32-39, the float in the low 32 bits. */
        @JvmStatic
        fun textUnit(packed: Long): TextUnit {
            val value = Float.fromBits(packed.toInt())
            return when (packed and 0xff00000000L) {
                0x100000000L -> value.sp
                0x200000000L -> value.em
                else -> TextUnit.Unspecified
            }
        }
    }
}
