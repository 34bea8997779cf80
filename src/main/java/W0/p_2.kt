package W0

import K0.Boxed
import K0.r_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize

/** A modifier as the share sheet's Java holds it: [modifier] is the real one. */
open class p_2(@JvmField val modifier: Modifier) : Boxed {
    override val raw: Any? get() = modifier

    /** then: this modifier followed by [other]. */
    fun f(other: Modifier): p_2 = p_2(modifier.then(other))

    /** then: this modifier followed by [other]. */
    fun f(other: p_2): p_2 = p_2(modifier.then(other.modifier))

    override fun equals(other: Any?): Boolean = other is p_2 && other.modifier == modifier

    override fun hashCode(): Int = modifier.hashCode()

    override fun toString(): String = modifier.toString()
}

/** The empty modifier (Modifier.Companion) under the Java's name; [a] is the instance. */
class m_2 private constructor() : p_2(Modifier) {
    companion object {
        @JvmField val a: m_2 = m_2()
    }
}

/** A fill modifier (FillElement: fillMaxWidth, fillMaxSize) as the Java types it. */
class FillElement(modifier: Modifier) : p_2(modifier)

/** Modifier helpers: materializing for a node, and modifiers built in composition. */
object a_2 {
    /** materializeModifier: the modifier with its composed parts resolved, for the node setter. */
    @JvmStatic
    fun c(composer: r_2, modifier: p_2): p_2 = p_2(composer.c.materialize(modifier.modifier))

    /** composed: [modifier] followed by the modifier [factory] builds. */
    @JvmStatic
    fun a(modifier: p_2, factory: ModifierFactory): p_2 = p_2(modifier.modifier.then(factory.modifier()))
}

/** A modifier made on demand (the factory of Modifier.composed). */
interface ModifierFactory {
    fun modifier(): Modifier
}

/** A 2D alignment (Alignment) under the Java's name. */
class h_2(@JvmField val alignment: Alignment) : Boxed {
    override val raw: Any? get() = alignment
}

/** A horizontal alignment (Alignment.Horizontal) under the Java's name. */
class f_2(@JvmField val alignment: Alignment.Horizontal) : Boxed {
    override val raw: Any? get() = alignment
}

/** A vertical alignment (Alignment.Vertical) under the Java's name. */
class g_2(@JvmField val alignment: Alignment.Vertical) : Boxed {
    override val raw: Any? get() = alignment
}

/** The alignments the share sheet uses, under R8's field names. */
object c_2 {
    @JvmField val y: h_2 = h_2(Alignment.Center)
    @JvmField val u: h_2 = h_2(Alignment.TopStart)
    @JvmField val x: h_2 = h_2(Alignment.CenterStart)
    @JvmField val B: h_2 = h_2(Alignment.BottomCenter)
    @JvmField val C: h_2 = h_2(Alignment.BottomEnd)
    @JvmField val F: f_2 = f_2(Alignment.Start)
    @JvmField val G: f_2 = f_2(Alignment.CenterHorizontally)
    @JvmField val E: g_2 = g_2(Alignment.CenterVertically)
}
