package p1

import androidx.compose.ui.input.pointer.PointerEventPass

/** A pointer event pass under the Java's name. */
class i_2(@JvmField val pass: PointerEventPass)

/** The pointer event passes under R8's names: [a] is the main pass. */
object x_2 {
    @JvmField val a: i_2 = i_2(PointerEventPass.Main)
}

/** A pointer input change under the Java's name. */
class r_2(@JvmField val change: androidx.compose.ui.input.pointer.PointerInputChange)
