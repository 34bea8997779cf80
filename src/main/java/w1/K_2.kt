@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package w1

import K0.LocalReader
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager

/** Android composition locals under R8's names: [a] the configuration, [b] the context. */
object K_2 {
    @JvmField val a: ProvidableCompositionLocal<android.content.res.Configuration> = LocalConfiguration

    @JvmField val b: ProvidableCompositionLocal<android.content.Context> = LocalContext
}

/** Platform composition locals under R8's names: [i] the focus manager. */
object h0_2 {
    @JvmField val i: LocalReader = object : LocalReader {
        override fun read(composer: Composer): Any? = b1.i_2(composer.consume(LocalFocusManager))
    }
}
