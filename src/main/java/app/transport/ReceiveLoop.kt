/*
 * Does no receiving of its own; it only calls shutdown.
 */
package app.transport

internal suspend fun PusherTransport.receiveLoop() = shutdown()
