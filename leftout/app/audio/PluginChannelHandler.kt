// Gson ConstructorConstructor lambda (ObjectConstructor kind) merged into the app's PluginChannelHandler; Gson is a served library.
package app.audio

import com.google.gson.f_2
import com.google.gson.internal.n

class PluginChannelHandler(
    val channelName: String,
    val kind: Int,
) : n {
    /**
     * Both branches throw f_2 with the channel name, so g never returns.
     */
    override fun g(): Any? = when (kind) {
        1 -> throw f_2(channelName)
        else -> throw f_2(channelName)
    }
}
