package app.memory

import android.content.Context
import app.disguise.DisguiseManager

/**
 * The process's DisguiseManager as notification code reaches it (`DisguiseManager.factory`):
 * both calls give the one manager, built on first use.
 */
interface MediaAdapterFactory {
    fun forContext(context: Context): DisguiseManager

    fun get(context: Context): DisguiseManager = forContext(context)
}
