package app.singleton

import android.content.Context
import app.disguise.DisguiseManager
import app.memory.MediaAdapterFactory

/**
 * Type of `DisguiseManager.Companion`: one process-wide DisguiseManager, whichever of its
 * spellings (`getInstance`, `get`, `forContext`) a caller uses.
 */
interface SingletonProvider : MediaAdapterFactory {
    fun getInstance(context: Context): DisguiseManager

    override fun forContext(context: Context): DisguiseManager = getInstance(context)
}
