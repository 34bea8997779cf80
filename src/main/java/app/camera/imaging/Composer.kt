@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.camera.imaging

import K0.r_2
import runtime.EmptyMarker
import runtime.LocalMap
import runtime.Sentinels
import runtime.ShareLocal

/**
 * The composer under the readable names the share sheet's lambdas use: the same wrapper as [r_2]
 * (every wrapper is one of these), with [inserting] and [compoundKeyHash] as fields.
 */
class Composer(composer: androidx.compose.runtime.Composer) : r_2(composer) {
    @JvmField var inserting: Boolean = false

    @JvmField var compoundKeyHash: Long = 0L

    init {
        sync()
    }

    override fun sync() {
        super.sync()
        inserting = S
        compoundKeyHash = T
    }

    /** shouldExecute, with the flags first as the Java passes them. */
    fun shouldExecute(flags: Int, parametersChanged: Boolean): Boolean = P(flags, parametersChanged)

    fun changed(value: Any?): Boolean = c.changed(value)

    fun changedInt(value: Int): Boolean = c.changed(value)

    fun isSkipping(): Boolean = c.skipping

    /** rememberedValue; an empty slot comes back as [Sentinels.EMPTY]. */
    fun rememberedValue(): Any? {
        val value = c.rememberedValue()
        return if (value === androidx.compose.runtime.Composer.Empty) Sentinels.EMPTY else value
    }

    fun updateRememberedValue(value: Any?) = i0(value)

    /** end(isNode). */
    fun end(isNode: Boolean) = q(isNode)

    fun startReplaceGroup(key: Int) = X(key)

    fun startReusableNode() = b0()

    fun createNode(factory: Function0<*>) = k(factory)

    fun useNode() = l0()

    fun skipToGroupEnd() = S()

    fun consume(local: ShareLocal): Any? = j(local)

    fun currentLocalMap(): LocalMap = LocalMap(c.currentCompositionLocalMap)
}
