package K1

import androidx.compose.ui.text.font.FontWeight

/** A font weight under the Java's name: [x] medium, [y] semi-bold, [z] bold. */
class k_2 private constructor(@JvmField val weight: FontWeight) {
    companion object {
        @JvmField val x: k_2 = k_2(FontWeight.Medium)
        @JvmField val y: k_2 = k_2(FontWeight.SemiBold)
        @JvmField val z: k_2 = k_2(FontWeight.Bold)
    }
}
