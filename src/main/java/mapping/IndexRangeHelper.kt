@file:JvmName("IndexRangeHelper")

package mapping

import app.transport.NativeFramePolicy
import app.transport.TransportConfig
import java.net.URI

/*
 * Reads a TransportConfig from the map the Dart side sends (keys named as the config's fields).
 * Anything missing or malformed throws, so a bad config never reaches a transport.
 */

/** The config of [this] map: scheme (ws or wss), host, port, key, channelName, authEndpoint
 * (http or https), accessToken, sessionKey, additionalChannels and framePolicy. */
@JvmName("toTransportConfig")
fun Map<*, *>.toAccount(): TransportConfig {
    val scheme = text("scheme")
    require(scheme == "ws" || scheme == "wss") { "Unsupported scheme" }
    val host = text("host")
    val port = (this["port"] as? Number)?.toInt() ?: throw IllegalArgumentException("Missing port")
    require(port in 1..65535) { "Invalid port" }
    val authEndpoint = text("authEndpoint")
    val authScheme = URI(authEndpoint).scheme
    require(authScheme == "https" || authScheme == "http") { "Invalid auth endpoint" }
    val policy = this["framePolicy"] as? Map<*, *> ?: emptyMap<Any, Any>()
    return TransportConfig(
        scheme,
        host,
        port,
        text("key"),
        text("channelName"),
        authEndpoint,
        text("accessToken"),
        text("sessionKey"),
        names(this["additionalChannels"]),
        NativeFramePolicy(
            names(policy["memoryNames"]),
            names(policy["memoryPrefixes"]),
            names(policy["discardedPrefixes"]),
        ),
    )
}

private fun Map<*, *>.text(key: String): String {
    val value = this[key] as? String ?: throw IllegalArgumentException("Missing $key")
    require(value.isNotBlank()) { "Blank $key" }
    return value
}

private fun names(value: Any?): Set<String> =
    when (value) {
        null -> emptySet()
        is List<*> -> value.map { it as? String ?: throw IllegalArgumentException("Invalid name") }.toSet()
        else -> throw IllegalArgumentException("Invalid names")
    }
