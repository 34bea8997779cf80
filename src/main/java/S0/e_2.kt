package S0

import K0.r_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

/**
 * A composable lambda as the share sheet's Java passes it on (ComposableLambda): it forwards to
 * the remembered [lambda], so it is equal to another one over the same lambda. Each kind takes the
 * arguments of one function type (Compose checks the arity), see [of].
 */
abstract class e_2(@JvmField val lambda: ComposableLambda) {
    override fun equals(other: Any?): Boolean = other is e_2 && other.javaClass == javaClass && other.lambda == lambda

    override fun hashCode(): Int = lambda.hashCode()

    /** content(composer, changed). */
    class Of2(lambda: ComposableLambda) : e_2(lambda), Function2<Composer, Int, Any?> {
        override fun invoke(composer: Composer, changed: Int): Any? = lambda.invoke(composer, changed)
    }

    /** content(p1, composer, changed). */
    class Of3(lambda: ComposableLambda) : e_2(lambda), Function3<Any?, Composer, Int, Any?> {
        override fun invoke(p1: Any?, composer: Composer, changed: Int): Any? = lambda.invoke(p1, composer, changed)
    }

    /** content(p1, p2, composer, changed). */
    class Of4(lambda: ComposableLambda) : e_2(lambda), Function4<Any?, Any?, Composer, Int, Any?> {
        override fun invoke(p1: Any?, p2: Any?, composer: Composer, changed: Int): Any? = lambda.invoke(p1, p2, composer, changed)
    }

    companion object {
        /** The lambda of the same arity as [block] (composer and changed counted). */
        @JvmStatic
        fun of(lambda: ComposableLambda, block: Any): e_2 = when (JavaBlock.arity(block)) {
            4 -> Of4(lambda)
            3 -> Of3(lambda)
            else -> Of2(lambda)
        }
    }
}

/**
 * The Java block of a composable lambda, called with the composer wrapped as the Java casts it.
 * [block] implements one of Function2, Function3 and Function4 (composer and changed last); each
 * kind here takes the arguments of one of them, see [of].
 */
abstract class JavaBlock(@JvmField protected val block: Any) {
    override fun equals(other: Any?): Boolean = other is JavaBlock && other.block == block

    override fun hashCode(): Int = block.hashCode()

    @Suppress("UNCHECKED_CAST")
    class Of2(block: Any) : JavaBlock(block), Function2<Composer, Int, Any?> {
        override fun invoke(composer: Composer, changed: Int): Any? =
            (block as Function2<Any?, Any?, Any?>).invoke(r_2.of(composer), changed)
    }

    @Suppress("UNCHECKED_CAST")
    class Of3(block: Any) : JavaBlock(block), Function3<Any?, Composer, Int, Any?> {
        override fun invoke(p1: Any?, composer: Composer, changed: Int): Any? =
            (block as Function3<Any?, Any?, Any?, Any?>).invoke(p1, r_2.of(composer), changed)
    }

    @Suppress("UNCHECKED_CAST")
    class Of4(block: Any) : JavaBlock(block), Function4<Any?, Any?, Composer, Int, Any?> {
        override fun invoke(p1: Any?, p2: Any?, composer: Composer, changed: Int): Any? =
            (block as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(p1, p2, r_2.of(composer), changed)
    }

    companion object {
        /** The number of arguments [block] takes: 4, 3, else 2. */
        @JvmStatic
        fun arity(block: Any): Int = when (block) {
            is kotlin.jvm.internal.FunctionBase<*> -> block.arity
            is kotlin.jvm.functions.Function4<*, *, *, *, *> -> 4
            is kotlin.jvm.functions.Function3<*, *, *, *> -> 3
            else -> 2
        }

        /** The wrapper of [block] of its arity. */
        @JvmStatic
        fun of(block: Any): JavaBlock = when (arity(block)) {
            4 -> Of4(block)
            3 -> Of3(block)
            else -> Of2(block)
        }
    }
}
