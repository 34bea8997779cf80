package app.share.ui

import androidx.compose.ui.text.font.FontWeight

/** A font weight of the share sheet's Java: [x] medium, [y] semi-bold, [z] bold. */
class ShareFontWeight private constructor(@JvmField val weight: FontWeight) {
    companion object {
        @JvmField val x: ShareFontWeight = ShareFontWeight(FontWeight.Medium)
        @JvmField val y: ShareFontWeight = ShareFontWeight(FontWeight.SemiBold)
        @JvmField val z: ShareFontWeight = ShareFontWeight(FontWeight.Bold)
    }
}
