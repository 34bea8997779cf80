@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package K0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.ScopeUpdateScope

/**
 * The composer as the share sheet's decompiled Java calls it (R8's short names of ComposerImpl).
 * It wraps the real [Composer] [c] of the composition and forwards every call to it; [S]
 * (inserting) and [T] (compound key hash) are fields in the Java, so each call refreshes them.
 * Compose itself is always handed [c].
 */
open class r_2(@JvmField val c: Composer) {
    /** Whether the composer is inserting new nodes (ComposerImpl.inserting). */
    @JvmField var S: Boolean = false

    /** The compound key hash of the current group, widened so that Long.hashCode gives it back. */
    @JvmField var T: Long = 0L

    init {
        sync()
    }

    /** Refreshes the fields the Java reads after a call that may move the composer. */
    protected open fun sync() {
        S = c.inserting
        T = c.compoundKeyHash.toLong() and 0xffffffffL
    }

    /** startRestartGroup. */
    fun Z(key: Int): r_2 {
        c.startRestartGroup(key)
        sync()
        return this
    }

    /** endRestartGroup: the holder whose block field becomes the restart lambda. */
    fun s(): y0_2? {
        val scope: ScopeUpdateScope? = c.endRestartGroup()
        sync()
        if (scope == null) return null
        val holder = y0_2()
        scope.updateScope(holder)
        return holder
    }

    /** startReplaceGroup. */
    fun X(key: Int) {
        c.startReplaceGroup(key)
        sync()
    }

    /** startReplaceableGroup (closed by q(false) like the others). */
    @Suppress("DEPRECATION")
    fun Y(key: Int) {
        c.startReplaceableGroup(key)
        sync()
    }

    /** end(isNode): closes the node or the group opened last. */
    fun q(isNode: Boolean) {
        if (isNode) c.endNode() else c.endReplaceGroup()
        sync()
    }

    /** skipToGroupEnd. */
    fun S() {
        c.skipToGroupEnd()
        sync()
    }

    /** shouldExecute, with the flags first as the Java passes them. */
    fun P(flags: Int, parametersChanged: Boolean): Boolean = c.shouldExecute(parametersChanged, flags)

    fun f(value: Any?): Boolean = c.changed(value)

    fun g(value: Boolean): Boolean = c.changed(value)

    fun d(value: Int): Boolean = c.changed(value)

    fun h(value: Any?): Boolean = c.changedInstance(value)

    /** rememberedValue; an empty slot comes back as [l_2.a]. */
    fun M(): Any? {
        val value = c.rememberedValue()
        return if (value === Composer.Empty) l_2.a else value
    }

    /** updateRememberedValue. */
    fun i0(value: Any?) {
        c.updateRememberedValue(value)
    }

    /** consume. */
    fun j(local: CompositionLocal<*>): Any? = c.consume(local)

    /** consume of a local the Java reads under a name of its own. */
    fun j(local: LocalReader): Any? = local.read(c)

    /** currentCompositionLocalMap. */
    fun l(): s0_2 = s0_2(c.currentCompositionLocalMap)

    /** startReusableNode. */
    fun b0() {
        c.startReusableNode()
        sync()
    }

    /** createNode. */
    fun k(factory: Function0<*>) {
        c.createNode(factory)
        sync()
    }

    /** useNode. */
    fun l0() {
        c.useNode()
        sync()
    }

    companion object {
        /** The wrapper for a composer the runtime passes in. */
        @JvmStatic
        fun of(composer: Composer): app.camera.imaging.Composer = app.camera.imaging.Composer(composer)
    }
}

/**
 * The restart scope as the Java sees it: endRestartGroup's result, whose block [d] the Java sets.
 * The runtime calls it with its own composer, which the block gets wrapped.
 */
class y0_2 : Function2<Composer, Int, Unit> {
    @JvmField var d: Function2<Any?, Any?, Any?>? = null

    override fun invoke(composer: Composer, changed: Int) {
        d?.invoke(r_2.of(composer), changed)
    }
}

/** The current composition locals, as the node's locals setter takes them. */
data class s0_2(@JvmField val map: CompositionLocalMap) : Boxed {
    override val raw: Any? get() = map
}

/** A float state created with its initial value (mutableFloatStateOf). */
class i0(initial: Float) : androidx.compose.runtime.MutableFloatState by androidx.compose.runtime.mutableFloatStateOf(initial), imaging.ImageTarget {
    override fun setHeight(height: Float) {
        floatValue = height
    }
}
