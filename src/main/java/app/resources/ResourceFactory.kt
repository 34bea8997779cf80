package app.resources

import android.content.Context
import app.audio2.SoundPlayer
import kotlin.jvm.functions.Function4

/**
 * Four-argument function shared by several callers; [kind] selects the body:
 *  - 0    -> resolves a typeface through the owner's font provider
 *  - 1    -> creates a sound player for a raw resource
 *  - else -> binds the stored row values to a query and opens a cursor over it
 */
class ResourceFactory(val target: Any?, val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?>
{
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?): Any?
    {
        when (kind)
        {
            1 ->
            {
                val ctx = target as Context
                val sound = arg0 as String
                val streamKind = arg1 as Int
                val looping = arg2 as Boolean
                val sessionId = arg3 as Int

                val packageName = ctx.applicationContext.packageName
                val uri = android.net.Uri.parse("android.resource://$packageName/raw/$sound")
                // streamKind goes to setUsage, so it must be an AudioAttributes usage value.
                val attrs = android.media.AudioAttributes.Builder()
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(streamKind)
                    .build()
                // MediaPlayer.create returns null when the resource cannot be prepared, and the
                // caller then receives null.
                val player = android.media.MediaPlayer.create(ctx, uri, null, attrs, sessionId)
                    ?: return null
                // If setting looping fails, the player is released before rethrowing so its native
                // resources are not left open.
                try { player.isLooping = looping } catch (e: Exception) { player.release(); throw e }
                return SoundPlayer(player)
            }
            else -> return null
        }
    }
}