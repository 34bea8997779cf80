/*
 * Adapts a single callback shape to two actions chosen by kind at construction. Kind 0 takes an
 * Int and writes it as the AudioManager mode. Any other kind takes a RootStatus, works out whether
 * this process is in the foreground, and passes the context, the status and that flag to
 * SecurityGate.terminate.
 */
package app.audio2

import android.app.ActivityManager
import android.content.Context
import android.media.AudioManager
import app.security.RootStatus
import app.security.SecurityGate

// Kind 0 sets the audio mode; any other kind hands the security decision to the gate.
internal class CallbackAdapter : Function1<Any?, Any> {
    private val context: Context

    private val kind: Int
    public operator override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val mode = p1.let { it as Int }
                context.getSystemService(Context.AUDIO_SERVICE).let { it as AudioManager }.mode = mode
                return Unit
            }
            else -> {
                val result = p1.let { it as RootStatus }
                // Reading the process memory state can throw; a failure here counts as not in the
                // foreground.
                val foreground = try {
                    with(ActivityManager.RunningAppProcessInfo()) {
                        ActivityManager.getMyMemoryState(this)
                        importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }

                } catch (e: RuntimeException) {
                    false

                }

                SecurityGate.terminate(context, result, foreground)
                // terminate ends the process; reaching this line means it returned.
                throw IllegalStateException("SecurityGate.terminate returned")

            }

        }
    }

    constructor(context: Context, kind: Int) : super() {
        this.kind = kind
        this.context = context
    }
}
