package K0

/**
 * A value the share sheet's Java holds under a name of its own (a modifier, a measure policy, the
 * composition locals): [raw] is the real Compose value it stands for.
 */
interface Boxed {
    val raw: Any?

    companion object {
        /** The real value behind [value]. */
        @JvmStatic
        fun unbox(value: Any?): Any? = if (value is Boxed) value.raw else value
    }
}
