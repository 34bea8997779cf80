package app.share.ui

import W0.ModifierFactory
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier

/**
 * Composed modifiers over window insets, chosen by kind: kind 7 pads by the bottom side of
 * [insets] (windowInsetsPadding), which keeps the sheet's end clear of the navigation bar.
 */
open class InsetsPaddingFactory(private val insets: x0.a_2, private val kind: Int) : ModifierFactory {
    override fun modifier(): Modifier = Modifier.windowInsetsPadding(insets.insets.only(WindowInsetsSides.Bottom))
}
