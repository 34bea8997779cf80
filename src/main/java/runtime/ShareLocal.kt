@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package runtime

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.staticCompositionLocalOf

/** A static composition local (staticCompositionLocalOf) with its default from [defaultFactory]. */
class ShareLocal(defaultFactory: () -> Any?) : K0.LocalReader {
    @JvmField val local: ProvidableCompositionLocal<Any?> = staticCompositionLocalOf(defaultFactory)

    /** provides: the value to hand to CompositionLocalProvider. */
    fun a(value: Any?): ProvidedValue<Any?> = local provides value

    override fun read(composer: androidx.compose.runtime.Composer): Any? = composer.consume(local)
}

/** The marker of an empty slot under the readable name. */
class EmptyMarker internal constructor() {
    override fun toString(): String = "Empty"
}

/** Slot markers under the readable name. */
object Sentinels {
    /** What the readable composer's rememberedValue() gives for a slot that holds nothing yet. */
    @JvmField val EMPTY: EmptyMarker = EmptyMarker()
}
