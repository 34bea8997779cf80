/*
 * Turns a channel reply into a Result for AudioPlayerPlugin.ignoreFailure. A list with more than
 * one entry becomes a ServerConfig failure built from its first three entries. A list of one entry
 * or none becomes success. Any non-list reply, null included, becomes a channel-error failure
 * naming the channel.
 */
package app.audio

import kotlin.jvm.functions.Function1
import com.landevan.pro.audio_player.AudioPlayerPlugin
import io.flutter.plugin.common.BasicMessageChannel

class PluginChannelHandler(
    val channelName: String,
    val kind: Int,
) : BasicMessageChannel.Reply<Any?> {
    constructor(mapper: Function1<Any?, Any?>, channelName: String) : this(channelName, 0)

    override fun reply(reply: Any?) {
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

}
