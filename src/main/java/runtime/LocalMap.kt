package runtime

import K0.Boxed
import androidx.compose.runtime.CompositionLocalMap

/** The current composition locals under the readable name, as the node's locals setter takes them. */
data class LocalMap(@JvmField val map: CompositionLocalMap) : Boxed {
    override val raw: Any? get() = map
}
