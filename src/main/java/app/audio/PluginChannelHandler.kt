/*
 * Turns a channel reply into a Result for AudioPlayerPlugin.ignoreFailure. A list with more than
 * one entry becomes a ServerConfig failure built from its first three entries. A list of one entry
 * or none becomes success. Any non-list reply, null included, becomes a channel-error failure
 * naming the channel.
 */
package app.audio

import W4.t_2
import com.landevan.pro.audio_player.AudioPlayerPlugin
import com.google.gson.f_2
import com.google.gson.internal.n
import t9.c_2

class PluginChannelHandler(
    val channelName: String,
    val kind: Int,
) : c_2, n {
    constructor(mapper: t_2, channelName: String) : this(channelName, 0)

    override fun c(reply: Any?) {
        if (reply is List<*>) {
            if (reply.size > 1) {
                val code = reply[0] as String
                val message = reply[1] as String
                val details = reply[2] as String?
                val error = ServerConfig(code, message, details)
                AudioPlayerPlugin.ignoreFailure(Result.failure(error))
                return
            }
            AudioPlayerPlugin.ignoreFailure(Result.success(Unit))
            return
        }
        val sb = StringBuilder()
        sb.append("Unable to establish connection on channel: '")
        sb.append(channelName)
        sb.append("'.")
        val message = sb.toString()
        val details = ""
        val code = "channel-error"
        val error2 = ServerConfig(code, message, details)
        AudioPlayerPlugin.ignoreFailure(Result.failure(error2))
    }

    /**
     * Both branches throw f_2 with the channel name, so g never returns.
     */
    override fun g(): Any? = when (kind) {
        1 -> throw f_2(channelName)
        else -> throw f_2(channelName)
    }
}
