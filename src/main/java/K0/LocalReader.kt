package K0

import androidx.compose.runtime.Composer

/** A composition local the Java reads through the composer, with its value as the Java takes it. */
interface LocalReader {
    fun read(composer: Composer): Any?
}
