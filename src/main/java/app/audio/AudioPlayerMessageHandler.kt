/*
 * Routes one incoming message to the AudioPlayerHostApi call picked by operation, which is fixed
 * when the handler is built. Arguments come as a positional list cast by index, so a wrong type or
 * too short a list throws before result.c is reached. Operations 0, 3, 4 and 6 hand result to a
 * PigeonResultContinuation and reply no further here. The rest call the player directly and reply
 * through result.c at once.
 */
package app.audio

import app.audio.AudioPlayerHostApi
import app.audio.PigeonResultContinuation
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BasicMessageChannel.Reply

class AudioPlayerMessageHandler(val player: AudioPlayerHostApi, val operation: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(obj: Any?, result: Reply<Any?>) {
        when (operation) {
            0 -> {
                val args = obj as List<*>
                val str = args[0] as String
                // Numbers must arrive already boxed as Long or Double; an Int here fails the cast.
                val position = args[1] as Long
                // Each deferred operation passes its own int with result: 2 for seek, 0 for
                // configure, 3 for remove and 1 for play.
                val pr = PigeonResultContinuation(result, 2)
                player.seek(str, position, pr)
            }
            1 -> {
                val args = obj as List<*>
                val str = args[0] as String
                val rate = args[1] as Double
                // Once the arguments are read, result.c runs exactly once: with d_2.C(null) if
                // setRate returns, or with c_2.c of the exception if it throws.
                val reply = try {
                    player.setRate(str, rate)
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            2 -> {
                val args = obj as List<*>
                val str = args[0] as String
                val volume = args[1] as Double
                val reply = try {
                    player.setVolume(str, volume)
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            3 -> {
                val args = obj as List<*>
                val item = args[0] as PlayerConfigPigeon
                val pr = PigeonResultContinuation(result, 0)
                player.configure(item, pr)
            }
            4 -> {
                val args = obj as List<*>
                val str = args[0] as String
                val pr = PigeonResultContinuation(result, 3)
                player.remove(str, pr)
            }
            5 -> {
                // dispose, pauseAll, keepAudioSessionActive and scheduleAudioSessionDeactivation
                // take no arguments, so obj is not cast and may be anything.
                val reply = try {
                    player.dispose()
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            6 -> {
                val args = obj as List<*>
                val str = args[0] as String
                // Unlike seek, play accepts a null position, which is passed on unchanged.
                val position = args[1] as Long?
                val pr = PigeonResultContinuation(result, 1)
                player.play(str, position, pr)
            }
            7 -> {
                val args = obj as List<*>
                val str = args[0] as String
                val reply = try {
                    player.pause(str)
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            8 -> {
                val reply = try {
                    player.pauseAll()
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            9 -> {
                val reply = try {
                    player.keepAudioSessionActive()
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            10 -> {
                val reply = try {
                    player.scheduleAudioSessionDeactivation()
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
            else -> {
                // Every operation outside 0 to 10 lands here as setEarpiece, reading a Boolean at
                // index 0; for example, operation 11 with [true] calls setEarpiece(true).
                val args = obj as List<*>
                val enabled = args[0] as Boolean
                val reply = try {
                    player.setEarpiece(enabled)
                    listOf(null)
                } catch (e: Throwable) {
                    com.bumptech.glide.c_2.c(e)
                }
                result.reply(reply)
            }
        }
    }
}
