package config

/** Reads the arguments common to the native transport handlers. */
object ConfigParser {
    /** The runtime owner the call speaks for ("owner"): a non-blank string, else it throws. */
    fun readAccountName(arguments: Map<*, *>): String {
        val owner = arguments["owner"] as? String ?: throw IllegalArgumentException("Missing native transport owner")
        require(owner.isNotBlank()) { "Blank native transport owner" }
        return owner
    }
}
