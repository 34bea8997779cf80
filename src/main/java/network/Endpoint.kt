package network

/**
 * A validated VPN endpoint from Helpers.parseEndpoint: the port (1–65535), the host without
 * brackets, whether the host is an IP literal, and whether that literal is IPv6.
 */
data class Endpoint(val port: Int, val host: String, val isIpLiteral: Boolean, val isV6: Boolean)
