package ui

import K0.r_2
import W0.FillElement
import W0.ModifierFactory
import W0.f_2
import W0.m_2
import W0.p_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A modifier under the readable name the share sheet's lambdas use. */
class UiModifier(modifier: Modifier) : p_2(modifier)

/** The empty modifier under the readable name. */
object ModifierRoot {
    @JvmField val EMPTY: m_2 = m_2.a
}

/** Modifier helpers under the readable names (materializeModifier, composed). */
object Modifiers {
    @JvmStatic fun materialize(composer: r_2, modifier: p_2): UiModifier = UiModifier(W0.a_2.c(composer, modifier).modifier)

    @JvmStatic fun composed(modifier: p_2, factory: ModifierFactory): UiModifier = UiModifier(W0.a_2.a(modifier, factory).modifier)
}

/** Alignments under the readable names. */
object Alignments {
    @JvmField val START: f_2 = f_2(Alignment.Start)
}

/** Size modifiers under the readable names, taking dp as plain floats. */
object SizeKt {
    /** fillMaxWidth(). */
    @JvmField val FillWholeMaxWidth: FillElement = FillElement(Modifier.fillMaxWidth())

    @JvmStatic fun size(modifier: p_2, size: Float): UiModifier = UiModifier(modifier.modifier.size(size.dp))

    @JvmStatic fun height(modifier: p_2, height: Float): UiModifier = UiModifier(modifier.modifier.height(height.dp))
}

/** background under the readable name, taking the color packed. */
object BackgroundKt {
    @JvmStatic fun background(modifier: p_2, color: Long, shape: B0.d_2): UiModifier =
        UiModifier(modifier.modifier.background(Color(color.toULong()), shape.shape))
}
