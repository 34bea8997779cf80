package geometry

import K0.Boxed
import androidx.compose.ui.unit.IntOffset

/** The density a modifier's block runs in, under the Java's name. */
class Density(@JvmField val density: androidx.compose.ui.unit.Density)

/** A size in pixels, packed as IntSize packs it (width in the high 32 bits, height in the low). */
class IntSize(@JvmField val packedValue: Long) {
    companion object {
        @JvmStatic
        fun of(size: androidx.compose.ui.unit.IntSize): IntSize =
            IntSize((size.width.toLong() shl 32) or (size.height.toLong() and 0xffffffffL))
    }
}

/** An offset in pixels, packed as IntOffset packs it (x in the high 32 bits, y in the low). */
class Offset(@JvmField val packedValue: Long) : Boxed {
    override val raw: Any? get() = IntOffset((packedValue shr 32).toInt(), packedValue.toInt())
}
